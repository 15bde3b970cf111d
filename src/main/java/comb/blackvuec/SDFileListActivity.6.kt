package comb.blackvuec

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import comb.commu.CommuDataExternalChangeListener
import comb.commu.CommuManager
import comb.ctrl.BluetoothConnectionManager
import comb.ctrl.CameraConnectionInfoManager
import comb.ctrl.CloudController
import comb.ctrl.CloudPasswordController
import comb.ctrl.FirmwareSettingManager
import comb.ctrl.StickHeaderItemDecoration
import comb.ctrl.ThumbnailDownloadController
import comb.ctrl.WifiConnectionManager
import comb.ctrl.WifiController
import comb.ctrl.WifiPasswordController
import comb.gui.CustomScrollBarView
import comb.gui.ListFileRow
import java.util.ArrayList

class SDFileListActivity : AppCompatActivity(),
    CloudController.CloudControllerListener,
    CloudController.CloudCtrFileDownloadProgressListener,
    WifiController.WifiConnectionControllerListener,
    ThumbnailDownloadController.ThumbnailDownloadControllerListener,
    CommuDataExternalChangeListener,
    SwipeRefreshLayout.OnRefreshListener, CloudController.FileListListener,
    FirmwareSettingManager.FirmwareSettingManagerListener,
    View.OnTouchListener,
    BluetoothConnectionManager.BluetoothConnectionManagerListener {
    private val mFileList: ArrayList<ListFileRow> = ArrayList()
    private val WIFI_ENABLE_REQUEST = 100

    private var mListCameraRow: CloudListCameraActivity.ListCameraRow? = null
    private var mFWVersionName: String = ""
    private var mFWModelName: String = ""
    private var mSerialList: ArrayList<String> = ArrayList()
    private var mode = -1
    private lateinit var mHandler: MainHandler
    private var mWifiDirectConnected = false

    private lateinit var mWifiConnectionManager: WifiConnectionManager
    private lateinit var mCommuManager: CommuManager
    private var mFileListRefreshCount: Int = 0
    private lateinit var adapter: StickyHeaderAdapter

    private var mWifiConnectionCtr: WifiController? = null
    private lateinit var mWifiPasswordCtr: WifiPasswordController
    private var mConnectionInfoManager : CameraConnectionInfoManager? = null

    private var mThumbnailController : ThumbnailDownloadController? = null

    private var mThumb: CustomScrollBarView? = null

    private var mBluetoothManager: BluetoothConnectionManager? = null
    private var ssid: String = ""
    private var mSerialNumber: String = ""
    private var isBatteryScanPermission = true

    private var mConnectivityManager: ConnectivityManager? = null

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var btnLiveView: View
    private lateinit var mFileTypeFilterView: View
    private lateinit var btnEventFilter: View
    private lateinit var btnManualFilter: View
    private lateinit var btnNormalFilter: View
    private lateinit var btnParkingFilter: View
    private lateinit var mNoVideoView: View
    private lateinit var mDateFilterView: View
    private lateinit var btnCalendarFilter: Button
    private lateinit var listDateAdapter: ListDateAdapter
    private lateinit var listDateView: RecyclerView
    var mDateArray: ArrayList<DateRow> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sd_filelist)

        // Locked to portrait, so a rotation never recreates the activity.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setMContext(applicationContext)
        if (intent.extras != null) {
            mListCameraRow =
                intent.extras!!.getSerializable("LIST_CAMERA_ROW") as CloudListCameraActivity.ListCameraRow?
            mSerialList = intent.extras!!.getSerializable("serial_list") as ArrayList<String>
            // A missing mode extra defaults to WIFI_FILE.
            mode = intent.extras!!.getInt("mode", WIFI_FILE)
            ssid = intent.extras!!.getString("battery_ssid", "")
            if (mListCameraRow != null) {
                mSerialNumber = mListCameraRow!!.serialNumber
            }
            if(mode == CLOUD_FILE ) {
                mFWModelName = mListCameraRow!!.model
                mFWVersionName = mListCameraRow!!.fwVersion
            }
        }
        // A refresh already in progress gets its loading view back at once; the data observer
        // below closes it on the next change.
        if( isRefreshing() ){
            PTA_Application.showLoading(this, true, "", getFILE_REFRESH_KEY())
        }
        setMCloudCtr(CloudController.getCloudController(this))
        getMCloudCtr().setFileListListener(this)
        getMCloudCtr().setFileDownloadProgressListener(this)
        setMCloudPasswordCtr(CloudPasswordController.getCloudPasswordController(this))

        if(mode == WIFI_FILE) {
            mCommuManager = PTA_Application.getAmbaManager()
            mWifiConnectionManager =
                WifiConnectionManager.getWifiConnectionManager(
                    this,
                    this
                )
        }
        initActionBar()
        makeFileListPopupMenu()

        mSwipeRefreshLayout = findViewById<View>(R.id.list_wifi_file_swipe_layout) as SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setEnabled(true)

        btnLiveView = findViewById<View>(R.id.btn_listfile_liveview)
        btnLiveView.setOnClickListener(mClickListener)
        mFileTypeFilterView= findViewById<View>(R.id.filetype_filter)

        btnEventFilter = findViewById<View>(R.id.btn_filter_event)
        btnEventFilter.setOnClickListener(filterClickListener)
        btnManualFilter= findViewById<View>(R.id.btn_filter_manual)
        btnManualFilter.setOnClickListener(filterClickListener)
        btnNormalFilter = findViewById<View>(R.id.btn_filter_normal)
        btnNormalFilter.setOnClickListener(filterClickListener)
        btnParkingFilter = findViewById<View>(R.id.btn_filter_parking)
        btnParkingFilter.setOnClickListener(filterClickListener)

        if (mode == WIFI_FILE) {
            mConnectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            PTA_Application.checkNetworkConnection()

            val txtLiveViewBtn = findViewById<TextView>(R.id.text_btn_listfile_liveview)
            txtLiveViewBtn.text = getString(R.string.s_watch_now_connect_locally)
        } else {
            val txtLiveViewBtn = findViewById<TextView>(R.id.text_btn_listfile_liveview)
            txtLiveViewBtn.text = getString(R.string.s_watch_now_through_cloud)
        }

        if (mode==WIFI_FILE){
            // The Bluetooth manager is created only when a battery SSID was passed in. Otherwise
            // mBluetoothManager stays null.
            if (ssid.isNotEmpty()) {
                mBluetoothManager = BluetoothConnectionManager.getBluetoothConnectionMananger(this, this)
                val tempArray: ArrayList<String> = ArrayList()
                tempArray.add("b124")
                tempArray.add("124x")
                tempArray.add("130x")
                tempArray.add("130a")
                mBluetoothManager!!.setBluetoothNameFilter(tempArray)
                mBluetoothManager!!.setServiceId(
                    "0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb",
                    "0000fff1-0000-1000-8000-00805f9b34fb",
                    "0000fff2-0000-1000-8000-00805f9b34fb"
                )

                // From Android 12, BLE scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT at
                // runtime. Older versions need only fine location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_SCAN,
                        ) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_CONNECT,
                        ) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Any missing permission blocks the scan below. Both branches use request
                        // code 3000, so the permission result arrives under one code.
                        isBatteryScanPermission = false
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            3000
                        )

                    }
                } else {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        isBatteryScanPermission = false
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION), 3000
                        )
                    }
                }
                // The battery scan starts here only when every permission was already granted.
                if (isBatteryScanPermission) {
                    startBatteryScan()
                }
            }
        }


        mNoVideoView = findViewById(R.id.view_no_videos_filter)
        mDateFilterView= findViewById<View>(R.id.date_filter)
        btnCalendarFilter= findViewById<Button>(R.id.btn_wififilelist_display_calendar)
        btnCalendarFilter.setOnClickListener { showPopup_CalendarFileFilter() }
        listDateAdapter = ListDateAdapter( mDateArray)
        val dateLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        listDateView = findViewById<View>(R.id.date_listview) as RecyclerView
        listDateView.layoutManager = dateLayoutManager
        listDateView.adapter = listDateAdapter

        if (mode == WIFI_FILE) {
            // The manager is fetched off the main thread, so mConnectionInfoManager can still be
            // null when code runs right after onCreate.
            Thread {
                mConnectionInfoManager = CameraConnectionInfoManager.getManager()
            }.start()

            mWifiConnectionCtr = WifiController(this)
            mWifiConnectionCtr!!.setListener(this)
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.setHandler(mHandler)
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.setFormatFreeModel(PTA_Application.isFormatFreeModel(mFWModelName))
            if (mWifiConnectionCtr != null)
                mWifiConnectionCtr!!.registerWifiInfoReceiver()
            mWifiPasswordCtr = WifiPasswordController(this)
        }
        adapter = StickyHeaderAdapter(mFileList)

        // Every data change removes the list's touch listener. Only a pending refresh or an
        // elapsed filter delay closes the loading view and restarts thumbnail loading.
        adapter.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Clearing the touch listener makes any touch handler set before the change stop
                // receiving events.
                getMFileListView().setOnTouchListener(null)

                // check whether filtering has been loading for at least the filter loading delay
                var isFiltering = if(isFilteringTime() > 0 && (System.currentTimeMillis() - isFilteringTime()) >= getFILTER_LOADING_DELAY_TIME()) true else false
                // The flag is cleared only after its start time was read into isFiltering;
                // swapping these lines would make isFiltering always false.
                setFiltering(false)

                if(isRefreshing() || isFiltering){
                    setRefreshing( false )
                    PTA_Application.showLoading(this@SDFileListActivity, false, "", getFILE_REFRESH_KEY())

                    getThumbnailImages( 1500 )
                }
            }
        })

        setMListFilterArea(findViewById<View>(R.id.list_filter_area))
        setMFileListView(findViewById<View>(R.id.wifi_file_list) as RecyclerView)
        getMFileListView().setItemAnimator(null)
        getMFileListView().layoutManager = LinearLayoutManager(this)
        getMFileListView().adapter = adapter
        mThumb = findViewById(R.id.scrollThumb)
        if( mThumb != null )
            mThumb!!.setListView( getMFileListView() )

        val onScrollListener = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top of the list, so pull-to-refresh
                // works only there and never competes with scrolling.
                if (!recyclerView.canScrollVertically(-1)) {
                    mSwipeRefreshLayout.setEnabled(true)
                } else {
                    mSwipeRefreshLayout.setEnabled(false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The idle flag is updated before thumbnails are started or stopped, so the
                // thumbnail code sees the current state.
                setScrollIdle( newState == RecyclerView.SCROLL_STATE_IDLE )

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Thumbnails resume on idle only once a thumbnail controller exists.
                        if (mThumbnailController != null)
                            getThumbnailImages( 1500 )
                    }
                    // A drag stops thumbnail downloads, and idle restarts them. Settling changes
                    // nothing, so a fling keeps whatever was running.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        stopGetThumbnailImage()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {}
                }
            }
        }

        getMFileListView().addOnScrollListener( onScrollListener )

        var sectionItemDecoration = StickHeaderItemDecoration(getSectionCallback())
        getMFileListView().addItemDecoration(sectionItemDecoration)

        val wifiMgr = getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        var wifiInfo: WifiInfo = wifiMgr.getConnectionInfo()

       if( mode == WIFI_FILE ) {
            // The BSSID of the current Wi-Fi connection decides between connecting directly and
            // sending the user to the system Wi-Fi settings.
            if( PTA_Application.isBlackVueMac(wifiInfo.bssid) ) {
                mWifiDirectConnected = true
                // mHandler is lateinit and must already be set when this runs. The 200 ms delay
                // defers the connection attempt until onCreate has finished.
                mHandler.postDelayed({
                    if( wifiDirectConnect() ) {
                        createCustomProgress("",getString(R.string.please_wait))
                        // The refresh counter restarts at 0 before a new file data load begins.
                        mFileListRefreshCount = 0
                        mWifiConnectionCtr?.initFileDataManager()
                    } else {
                        mWifiDirectConnected = false
                        showBlackVueNotConnectedMsg()
                    }
                }, 200)
            } else {
                // Not connected to a BlackVue access point: open the Wi-Fi settings.
                mWifiDirectConnected = false
                val intentWifi = Intent(Settings.ACTION_WIFI_SETTINGS)
                // The result comes back under WIFI_ENABLE_REQUEST (100).
                startActivityForResult(intentWifi, WIFI_ENABLE_REQUEST)
            }
        } else { //Cloud File

           PTA_Application.showLoading(this, true)
           getMCloudCtr().fileListFromSD(
               getMCloudCtr().getUserEmail(),
               getMCloudCtr().getUserToken(),
               mListCameraRow!!.serialNumber
           ) // request the file list from the cloud
       }
        initActivityResultLauncher()
    }

    companion object {
        private const val WIFI_FILE = 0
        private const val CLOUD_FILE = 1

    }
}
