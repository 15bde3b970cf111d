/*
 * Drives a device link through a native protocol library: connect opens a native connection, and
 * the inner library class turns each request into a 12-byte header plus payload. It sends that
 * through commuquery with a timeout chosen per command, then checks the reply header and converts
 * the payload into an int status or a UTF-8 string. File uploads bypass that path and use raw send
 * and receive calls for an MD5 header, the body and a result packet. Native code also calls
 * cbJniCallBackCommuResult on its own; that method compares each status word with the last one and
 * tells the external listener which mode bits changed.
 */
package comb.commu;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds the per-connection Java state (connected flag, last status word, timeout flag, listeners)
 * and declares the native methods. The non-static inner library class builds the packets and
 * reaches these natives and fields through the outer instance.
 */
public class CommuConnector {
	
	
	/**
	 * These command codes go into bytes 6-7 of each request and must come back unchanged in bytes
	 * 6-7 of the reply, or command() drops the reply. Every one of them fits in a single byte.
	 */
	public final static int COMMU_ACCESSIBLITY_CHECK = 0x0010;
	public final static int COMMU_GET_DMC200_INFO = 0x0011;
	public final static int COMMU_GET_BLACKVUE_INFO = 0x0013;
	public final static int COMMU_GET_AP_LIST_RESPONSE = 0x000A;
	public final static int COMMU_GET_SIM_STATUS = 0x000E;
	public final static int COMMU_SET_SIM_INFO = 0x000F;
	public final static int COMMU_SD_CARD_FORMAT = 0x000D;
	public final static int COMMU_REG_EBRFID_START = 0x0014;
	public final static int COMMU_REG_EBRFID_STOP = 0x0015;
	public final static int COMMU_GET_EBRFID = 0x0016;
	public final static int COMMU_SD_CARD_DELETE_FILE = 0x0017;
	
	
	
	private final static String TAG = "CommuConnector";
	/**
	 * Written as a big-endian int into bytes 0-3 of every outgoing header, so the first three
	 * bytes are 0 and the fourth is 1.
	 */
	public final static int COMMU_MSG_START_CODE = 1;
	/**
	 * Header layout: start code (4 bytes), a 16-bit field (2), command type (2), payload length
	 * (4), all big-endian. Payloads therefore begin at offset 12.
	 */
	public final static int COMMU_MSG_HEADER_SIZE = 12;
	/**
	 * Upload headers carry exactly this many digest bytes after the 12-byte header.
	 */
	public final static int COMMU_MSG_MD5_SIZE = 16;
	public final static int COMMU_MSG_TYPE_STATUS = 1;
	public final static int COMMU_MSG_TYPE_GETTIME = 2;
	public final static int COMMU_MSG_TYPE_SETTIME = 3;
	public final static int COMMU_MSG_TYPE_SENDUPGRADE = 5;
	public final static int COMMU_MSG_TYPE_SENDFILE = 6;
	public final static int COMMU_MSG_TYPE_SAVECONF = 7;
	public final static int COMMU_MSG_TYPE_RESTART = 8;
	public final static int COMMU_MSG_TYPE_DMS_SENDFILE = 0x12;
	
	/**
	 * Reply codes share values with the message types above. COMMU_SET_TIME_RESPONSE and
	 * COMMU_NEW_SEND_FILE_RESPONSE are both 3, so command() handles a set-time reply in the branch
	 * that copies the whole payload.
	 */
	public final static int COMMU_STATE_RESPONSE = 1;
	public final static int COMMU_GET_TIME_RESPONSE = 2;
	public final static int COMMU_SET_TIME_RESPONSE = 3;
	public final static int COMMU_NEW_SEND_FILE_RESPONSE = 3;
	public final static int COMMU_SEND_UPGRADE_RESPONSE = 5;
	public final static int COMMU_SEND_FILE_RESPONSE = 6;
	public final static int COMMU_SAVE_CONF_RESPONSE = 7;
	public final static int COMMU_RESTART_UPGRADE_RESPONSE = 8;
	public final static int COMMU_SET_LANGUAGE_RESPONSE = 9;
	/**
	 * Codes from 200 up are status and error codes; cbJniCallBackCommuResult maps four of them to
	 * stream events on the external listener.
	 */
	public final static int COMMU_CONNECTED = 300;
	public final static int COMMU_ERR_INVALID_DATA = 201;
	public final static int COMMU_ERR_NOT_ENOUGH_MEMORY = 202;
	public final static int COMMU_ERR_SYSTEM_API = 203;
	public final static int COMMU_ERR_NETWORK = 204;
	public final static int COMMU_ERR_CONNECTION_CLOSE = 207;
	public final static int COMMU_NOT_DEFINED = 200;
	
	public final static int COMMU_ERR_NOT_CONNECTED = 206;
	public final static int COMMU_ERR_INVALID_URL = 208;
	public final static int COMMU_ERR_UNAUTHORIZED = 209;
	public final static int COMMU_ERR_CONNECTION_TIMEOUT = 210;
	
	
	private Context mContext;
	private boolean isConnected;
	private boolean isPopupShowed;
	private int mCurrentStaticMode;
	private int mConfigVersion = 1000;
	/**
	 * Set to true by command() when the native query returns -100, and read through
	 * StaticGetCurrentTimeoutState. In this class only the constructor sets it back to false.
	 */
	private boolean isTimeout;
	
	private CommuDataInternalChangeListener mInternalEvent;
	private CommuDataExternalChangeListener mExternalEvent;
	private CommuConnectableStateChangeListener mConnectableStateChangeListener;

	private CommuWirelessConnectivityLibrary mCommuWirelessConnectivityLibrary;
	
	private String mReadyValue;
	/**
	 * The last 32-bit status word taken from a status callback. Bits 15, 14 and 13 (0x8000,
	 * 0x4000, 0x2000) are read by the isDeviceIn* methods and compared to spot changes.
	 */
	private int mCurrentState;
	
	CommuConnector(Context context) {
		mContext = context;
		isConnected = false;
		isPopupShowed = false;
		mCurrentStaticMode = -1;
		isTimeout = false;
		mReadyValue = null;
		mCurrentState = 0;
		mCommuWirelessConnectivityLibrary = new CommuWirelessConnectivityLibrary();
		// Starts the native cancel switch at 0, the same value that setCancelSendCommand(false)
		// and every command() call pass.
		commucancelquery(0);
	}

	/**
	 * true logs and passes 1 to commucancelquery, and false passes 0. command() calls this with
	 * false at its start, so a true set before a command is cleared as soon as that command
	 * begins.
	 */
	public void setCancelSendCommand(boolean check) {
		if (check == true) {

			Log.e(TAG, "Cancel command");
			commucancelquery(1);
		} else {
			commucancelquery(0);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	
	public int connect(String targetip, String[] wifiInfos) throws CommuTimeoutException {
		// Any existing native connection is closed before opening, so connect can be called
		// repeatedly. The result is that of commuopen, 0 meaning connected.
		commuclose();
		int ret = commuopen(targetip);
		// Reflects only the last connect or disconnect call. The close and not-connected callbacks
		// notify the listener but leave this flag unchanged.
		isConnected = (ret == 0);
		return ret;
		
	}

	
	public boolean isConnected() {
		return isConnected;
	}

	public int disconnect() throws CommuTimeoutException {
		commuclose();
		isConnected = false;
		return 0;
	}
	
	/**
	 * Does the same as disconnect: closes the native connection, clears the flag and returns 0.
	 */
	public int short_disconnect() throws CommuTimeoutException {
		commuclose();
		isConnected = false;
		return 0;
	}

	public int getConfigVersion() {
		return mConfigVersion;
	}
	
	

	public int restart() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.restart();
	}
	

	public int setSendReceiveMode(int ifnum) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.adjustSendReceiveMode(ifnum);
	}

	public int CanYouUpgrade() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.CanYouUpgrade();
	}

	
	/**
	 * Passes the caller's buffer and length straight to rawSend; the return value is the native
	 * send result.
	 */
	public int sendUploadBody(byte[] databuf, int bufsize) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.sendUploadBody(databuf, bufsize);
	}
	
	public boolean receiveUploadResult() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.receiveUploadResult() > 0 ? true : false;
	}
	
	public int sendUploadHeader(String path) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.sendUploadHeader(path);
	}

	public int sendUploadHeader(String path, int msgtype) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.sendUploadHeader(path, msgtype);
	}

	public Date getTime() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getTime();
	}

	public int setTime() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.setTime();
	}

	public int setLanguage(String language) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.setLanguage(language);
	}

	public int enterSetting(boolean mode) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.enterSetting(mode);
	}

	public int enterFileView(boolean mode) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.enterFileView(mode);
	}

	public int saveSetting() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.saveSetting();
	}

	public String getAPList() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getAPList();
	}

	public String getSIMCardStatus() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getSIMCardStatus();
	}

	public String setSIMCardInfo(String plmn) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.setSIMCardInfo(plmn);
	}

	public int sdCardFormat() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.setSDCardFormat();
	}

	public String checkAccessibility() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.checkAccessibility();
	}
	
	public String getDMC200Info() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getDMC200Info();
	}
	
	public String getBlackVueInfo() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getBlackVueInfo();
	}
	
	public int regEBRFIDStart() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.regEBRFIDStart();
	}
	
	public int regEBRFIDStop() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.regEBRFIDStop();
	}
	
	public String getEBRFID() throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.getEBRFID();
	}

	public String sdCardDeleteFile(String fileName) throws CommuTimeoutException, CommuInvalidProtocolException {
		return mCommuWirelessConnectivityLibrary.sdCardDeleteFile(fileName);
	}


	
	
	/**
	 * Converts typed requests into framed packets and converts replies back into ints or strings.
	 * Every public request method here ends up either in command() or in the raw send and receive
	 * natives.
	 */
	public class CommuWirelessConnectivityLibrary {
		private static final String TAG = "CommuWirelessConnectivityLibrary";

		CommuWirelessConnectivityLibrary() {
		}

		/**
		 * Overload for callers that give no timeout value: passes 1000, or 2000 for the
		 * accessibility check. Both values take the else branch of the main overload, so the
		 * native timeout comes from the command type, while the value itself still goes into
		 * header bytes 4-5.
		 */
		public byte[] command(int command_type, int length, byte[] data, boolean isSaving, boolean isPlayback,
				String recordDate) throws CommuTimeoutException {

			int timeout = 1000;
			if( command_type == COMMU_ACCESSIBLITY_CHECK) {
				timeout = 2000; 
			}
			
			return command(timeout,command_type,length,data,isSaving,isPlayback,recordDate);
			
		}
		/**
		 * 명령어 전체 수행관련 메소드
		 * 
		 * @param command_type
		 *            :명령어 타입
		 * @param length
		 * 			  : 데이터 길이
		 * @param data
		 *            :명령어 데이터
		 * @param isSaving
		 *            :저장관련 flag
		 */
				
		public byte[] command(int timeoutvalue, int command_type, int length, byte[] data, boolean isSaving, boolean isPlayback,
				String recordDate) throws CommuTimeoutException {
			// Picks the native timeout. Only timeoutvalue 3000 takes the first branch, which gives
			// 3000 for code 0x0011 and 10000 for anything else. Otherwise the AP list gets 30000,
			// SIM status 40000, SD format 20000 and the rest 10000. For example, getDMC200Info
			// passes 2000, lands in the else branch and waits 10000.
			int timeout = 1000;
			setCancelSendCommand(false);

			
			if( timeoutvalue == 3000) { 
				if( command_type == COMMU_GET_DMC200_INFO ) {
					timeout = 3000;
				} else {
					timeout = 10000;
				}
			}
			else {
			
				if( command_type == COMMU_GET_AP_LIST_RESPONSE ) {
					timeout = 30000;
				}
				else if( command_type == COMMU_GET_SIM_STATUS ) {
					timeout = 40000;
				}
				else if( command_type == COMMU_SD_CARD_FORMAT ) {
					timeout = 20000;
				} else {
					timeout = 10000;
				}
			}
			
			// Replies land in a fixed 2048-byte buffer, so the bound check further down caps a
			// reply payload at 2036 bytes. receiveLength is later read as a big-endian int giving
			// the total reply size.
			byte[] sendData = new byte[length + COMMU_MSG_HEADER_SIZE];
			byte[] receiveLength = new byte[4];
			byte[] receiveData = new byte[2048];
			/* 명령어 타입 설정 */

			sendData[0] = 0;
			sendData[1] = 0;
			sendData[2] = 0;
			sendData[3] = (byte) (COMMU_MSG_START_CODE);
			
			// Only the low 16 bits of timeoutvalue go into bytes 4-5, high byte first: 1000
			// becomes 0x03,0xE8 and 2000 becomes 0x07,0xD0.
			byte[] prefix = ByteBuffer.allocate(4).putInt(timeoutvalue).array();
			sendData[4] = prefix[2]; 
			sendData[5] = prefix[3];
			
			// IntTo2BytesArray puts 0 in byte 6 and the low 8 bits of the code in byte 7. Every
			// code here is below 0x100, so 0x0017, for example, goes out as 0x00,0x17.
			byte[] temp = IntTo2BytesArray(command_type);
			sendData[6] = temp[0];
			sendData[7] = temp[1];

			/* 데이터 길이 설정 */
			temp = IntTo4BytesArray(length);
			sendData[8] = temp[0];
			sendData[9] = temp[1];
			sendData[10] = temp[2];
			sendData[11] = temp[3];
			/* 데이터 설정 */
			if (length != 0) {
				// data must hold at least length bytes, or the copy throws
				// ArrayIndexOutOfBoundsException. data may be null only when length is 0.
				for (int i = 0; i < length; i++) {
					sendData[i + 12] = data[i];
				}
			}
			/* 명령어 전송 후 결과 수신 */
			int result;
			int ba_number = 0;
			// For status commands the 2-byte payload is also handed to the native query as
			// ms_command, read big-endian: {0x80,0x00} becomes 32768 and {0x40,0x00} becomes
			// 16384. Every other command passes 0.
			if( command_type == COMMU_MSG_TYPE_STATUS ) {
				ba_number = ByteArrayToInt(data,1); 
			}
			// The two flags become the native isSaving and unsaftyflag arguments as 0 or 1.
			// recordDate is converted and passed only when isPlayback is true, so it must be
			// non-null in that case.
			if (!isSaving) {
				if (!isPlayback) {
					result = commuquery(sendData, length + COMMU_MSG_HEADER_SIZE, receiveData, receiveLength,
							ba_number, timeout, 0, 0, null);
				} else {
					byte[] byteRecordDate = recordDate.getBytes();
					result = commuquery(sendData, length + COMMU_MSG_HEADER_SIZE, receiveData, receiveLength,
							ba_number, timeout, 0, 1, byteRecordDate);
				}
			} else {
				if (!isPlayback) {
					result = commuquery(sendData, length + COMMU_MSG_HEADER_SIZE, receiveData, receiveLength,
							ba_number, timeout, 1, 0, null);
				} else {
					byte[] byteRecordDate = recordDate.getBytes();
					result = commuquery(sendData, length + COMMU_MSG_HEADER_SIZE, receiveData, receiveLength,
							ba_number, timeout, 1, 1, byteRecordDate);
				}
			}
			/* jni단에서 time out일 경우 */
			if (result == -100) {
				// -100 is the only result that throws, and it also sets isTimeout before doing so.
				isTimeout = true;
				throw new CommuTimeoutException("timeout" + "-ambaquery");
				/* 에러 일 경우 */
			} else if (result == -200) {
				return null;
			} else if (result == -300) {
				return null;
			} else if (result < 0) {
				return null;
			}
			/* result 받은 패킷의 길이를 구함 */
			int recvlength = ByteArrayToInt(receiveLength, 1);
			// A reply shorter than a full header cannot be parsed, so it is dropped.
			if (COMMU_MSG_HEADER_SIZE > recvlength) {
				return null;
			} 
			else if (recvlength >= COMMU_MSG_HEADER_SIZE) {
				
				temp = new byte[] { receiveData[0], receiveData[1], receiveData[2], receiveData[3] };
				int tempInt = ByteArrayToInt(temp, 1);

				temp = new byte[] { receiveData[4], receiveData[5] };
				int position = ByteArrayToInt(temp, 1);

				temp = new byte[] { receiveData[6], receiveData[7] };
				int recvcommand_type = ByteArrayToInt(temp, 1);
				temp = new byte[] { receiveData[8], receiveData[9], receiveData[10], receiveData[11] };
				
				
				int recvlen = ByteArrayToInt(temp, 1);
				// The reply type must echo the request type; a reply meant for a different command
				// is dropped as null.
				if (command_type != recvcommand_type) {
					return null;
				}
				// Keeps the declared payload length within what the 2048-byte buffer can hold
				// (2036 bytes) and rejects negative values, so the copies below stay in range.
				if (recvlen < 0 || recvlen > receiveData.length - COMMU_MSG_HEADER_SIZE) {
					return null;
				}
				/* command_type에 따라 data를 byte[]형태로 return */
				
				if (recvcommand_type == COMMU_NEW_SEND_FILE_RESPONSE ) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} else if (recvcommand_type == COMMU_ACCESSIBLITY_CHECK) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				}  
				else if (recvcommand_type == COMMU_GET_DMC200_INFO) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} 
				
				else if (recvcommand_type == COMMU_GET_BLACKVUE_INFO) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} 
				
				else if (recvcommand_type == COMMU_STATE_RESPONSE ||
						recvcommand_type == COMMU_NEW_SEND_FILE_RESPONSE ) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} else if (recvcommand_type == COMMU_GET_TIME_RESPONSE) {
					// The time reply is accepted only with exactly 8 payload bytes, returned as
					// offsets 12-19.
					if (recvlen == 8) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13], receiveData[14],
								receiveData[15], receiveData[16], receiveData[17], receiveData[18], receiveData[19] };
						return recvData;
					}
				} else if (recvcommand_type == COMMU_SAVE_CONF_RESPONSE) {
					if (recvlen == 2) {
						// With a 2-byte payload this returns 8 bytes taken from header offsets
						// 6-11, then 18, then 12. Index 1 is header byte 7, the low byte of the
						// echoed type, which is 7 here; saveSetting tests exactly that byte.
						byte[] recvData = new byte[] { receiveData[6], receiveData[7], receiveData[8], receiveData[9],
								receiveData[10], receiveData[11], receiveData[18], receiveData[12] };
						return recvData;
					}
				} else if (recvcommand_type == COMMU_SEND_UPGRADE_RESPONSE) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}
				} else if (recvcommand_type == COMMU_RESTART_UPGRADE_RESPONSE) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}
				} else if (recvcommand_type == COMMU_GET_AP_LIST_RESPONSE) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} else if (recvcommand_type == COMMU_GET_SIM_STATUS) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} else if (recvcommand_type == COMMU_SET_SIM_INFO) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}

				} else if (recvcommand_type == COMMU_SD_CARD_FORMAT) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}

				} else if (recvcommand_type == COMMU_REG_EBRFID_START) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}
				}  else if (recvcommand_type == COMMU_REG_EBRFID_STOP) {
					if (recvlen == 2) {
						byte[] recvData = new byte[] { receiveData[12], receiveData[13] };
						return recvData;
					}
				} else if (recvcommand_type == COMMU_GET_EBRFID || recvcommand_type == COMMU_SD_CARD_DELETE_FILE) {
					if (recvlen > 0) {
						byte[] recvData = new byte[recvlen];
						System.arraycopy(receiveData, 12, recvData, 0, recvlen);
						return recvData;
					}
				} 
			}
			return null;
		}
		
		/**
		 * Delegates to the six-argument command; unsaftyflag is not forwarded.
		 */
		public byte[] short_command(int command_type, int length, byte[] data, boolean isSaving, boolean isPlayback,
				String recordDate, int unsaftyflag) throws CommuTimeoutException
		{
			return command(command_type, length,data,isSaving,isPlayback,recordDate);
		}
		
		
		
		//0 이면 패킷 업그레이드 가능, 	//1 이면 패킷 업그레이드 불가능 
		/**
		 * 패킷 업그레이드 가능여부를 판별하는 메소드
		 * 
		 * @param None
		 * @return 0 : 업그레이드 가능 1 : 업그레이드 불가능 -1 : 오류
		 */
		int CanYouUpgrade() throws CommuTimeoutException {
			
			byte[] result = command(COMMU_MSG_TYPE_SENDUPGRADE, 0, null, false, false, null);
			
			if( result == null ) {
				return -1;
			}
			if( result.length != 2) { 
				return -1;
			}
			// For this reply type command() returns only 2-byte arrays, so a non-null result
			// reaches this line: {0,0} gives 0 and any other pair gives 1.
			return (result[0] == 0 && result[1] == 0) ? 0 : 1;
		}
		/**
		 * 데이터를 전송하는 메소드
		 * 
		 * @param byte[]
		 * @return length
		 */
	
		int rawSendData(byte[] data, int length) throws CommuTimeoutException {
			
			return rawSend(data, length);
		}

		/**
		 * 재시작명령
		 * 
		 * @param None
		 * @return 0 성공 -1 실패
		 */
		
		int restart() throws CommuTimeoutException {
			byte[] result = command(COMMU_MSG_TYPE_RESTART, 0, null, false, false, null);
			if( result == null ) {
				return -1;
			}
			
			// A non-null reply of this type is always 2 bytes long, so the outcome is 0 for {0,0},
			// 1 for any other pair and -1 for no reply.
			if( result.length != 2) { 
				return 0;
			}
			
			return (result[0] == 0 && result[1] == 0) ? 0 : 1;

		}

		/**
		 * Adustement : 명령 전송 방식
		 * 
		 * @param Type
		 *            :명령어전체 또는 단일 전송여부
		 * @return None
		 */
		
		int adjustSendReceiveMode(int type) throws CommuTimeoutException {
			// Passes type straight to the native SendReceiveMode and returns its result.
			return SendReceiveMode(type);
		}
		
		/**
		 * 패킷 업그레이드 명령
		 * 
		 * @param postbuf
		 *            : 업그레이드 패킷
		 */
		
		int sendUploadBody(byte[] postbuf, int postbuflen) throws CommuTimeoutException {
			return rawSend(postbuf, postbuflen);
		}
		
		int receiveUploadResult() throws CommuTimeoutException {
			int result;
			byte[] recvlengthData = new byte[4];
			byte[] recvtypeData = new byte[2];
			byte[] recvdataData = new byte[4];
			byte[] buf = new byte[512];
			byte[] recvData;
			// Waits up to 10000 for one raw packet in a 512-byte buffer. The return value is the
			// byte count, which must cover a header plus a 2-byte status (14 bytes) before
			// anything is parsed.
			result = rawReceive(buf, 10000);
			if( result >= COMMU_MSG_HEADER_SIZE + 2 ) { 
			
				recvlengthData = new byte[] { buf[0], buf[1], buf[2], buf[3] };
				result = ByteArrayToInt(recvlengthData, 1);
				recvlengthData = new byte[] { buf[4], buf[5] };
				result = ByteArrayToInt(recvlengthData, 1);
				
				recvtypeData = new byte[] { buf[6], buf[7] };
				int recvtype = ByteArrayToInt(recvtypeData,1);
				
				recvdataData = new byte[] { buf[8], buf[9] , buf[10], buf[11] };
				result = ByteArrayToInt(recvdataData,1);
				// Only a type-6 reply counts. Success then needs both status bytes at 12-13 to be
				// zero, so 0 means accepted and -1 covers every other case.
				if (  recvtype != COMMU_SEND_FILE_RESPONSE ) {
					return -1;
				}
				
				recvData = new byte[2];
				recvData = new byte[] { buf[12], buf[13] };
				
				if ( recvData[0] == 0 && recvData[1] == 0 ) {
					return 0;
				} else {
					return -1;
				}
			} else{
				return -1;
			}
		}
		
		// 파일 내용을 MD5 로 변환한 데이터를 가진 byte[]
		public byte[] calculate_hash_string(String uri_path) {

			MessageDigest md;
			byte[] buffer;
			try {
				// If MD5 is unavailable the stack trace is printed and md is left null.
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				md = null;
			}

			InputStream is;
			try {
				is = new FileInputStream(uri_path);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				is = null;
				// A missing file gives null, which the sendUploadHeader overloads turn into -1
				// before anything is sent.
				return null;
			}
			byte[] hash_array =null;
			
			try {
				// Hashes in 64 KB chunks so memory use stays fixed whatever the file size. An
				// IOException during the read leaves hash_array null, and the stream is still
				// closed in finally.
				buffer = new byte[65536];
				int read;
				while ((read = is.read(buffer)) != -1) {
					md.update(buffer, 0, read);
				}
				hash_array = md.digest();

			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return hash_array;
		}

		/**
		 * 업로드 헤더(파일 크기, MD5) 전송
		 * 
		 * @param uri_path
		 * @return 전송 결과, MD5 오류 -1
		 */
		
		int sendUploadHeader(String uri_path) throws CommuTimeoutException {
			
			File file = new File(uri_path);
			long file_size = file.length();
			
			byte[] md5_hash = calculate_hash_string(uri_path);
			// Requires a full 16-byte digest. file.length() is read first but only used after this
			// check passes.
			if (md5_hash == null || md5_hash.length != COMMU_MSG_MD5_SIZE) {
				return -1;
			}
			
			byte[] sendData = new byte[COMMU_MSG_HEADER_SIZE+COMMU_MSG_MD5_SIZE];
			sendData[0] = 0;
			sendData[1] = 0;
			sendData[2] = 0;
			sendData[3] = (byte) (COMMU_MSG_START_CODE);
			
			// Bytes 4-5 carry 1000 (0x03,0xE8), and the type is fixed at 6, the send-file message
			// type.
			byte[] prefix = ByteBuffer.allocate(4).putInt(1000).array();
			sendData[4] = prefix[2]; 
			sendData[5] = prefix[3];
			
			byte[] temp = IntTo2BytesArray(6);
			sendData[6] = temp[0];
			sendData[7] = temp[1];

			/* 데이터 길이 설정 */
			temp = ByteBuffer.allocate(4).putInt((int)file_size + COMMU_MSG_MD5_SIZE).array();
			sendData[8] = temp[0];
			sendData[9] = temp[1];
			sendData[10] = temp[2];
			sendData[11] = temp[3];
			
			for( int index = 0; index < COMMU_MSG_MD5_SIZE; index ++ ) {
				sendData[index+COMMU_MSG_HEADER_SIZE] = md5_hash[index];
			}

			// Sent raw, without waiting for a reply; receiveUploadResult is the method that reads
			// one.
			return rawSend(sendData,sendData.length);
		}
		
		/**
		 * Same framing as the overload above, except the caller chooses the type and bytes 4-5
		 * carry 2000 (0x07,0xD0).
		 */
		int sendUploadHeader(String uri_path, int msgtype) throws CommuTimeoutException {
			
			File file = new File(uri_path);
			long file_size = file.length();
			
			byte[] md5_hash = calculate_hash_string(uri_path);
			if (md5_hash == null || md5_hash.length != COMMU_MSG_MD5_SIZE) {
				return -1;
			}
			
			byte[] sendData = new byte[COMMU_MSG_HEADER_SIZE+COMMU_MSG_MD5_SIZE];
			sendData[0] = 0;
			sendData[1] = 0;
			sendData[2] = 0;
			sendData[3] = (byte) (COMMU_MSG_START_CODE);
			
			byte[] prefix = ByteBuffer.allocate(4).putInt(2000).array();
			sendData[4] = prefix[2]; 
			sendData[5] = prefix[3];
			
			byte[] temp = IntTo2BytesArray(msgtype);
			sendData[6] = temp[0];
			sendData[7] = temp[1];

			/* 데이터 길이 설정 */
			temp = ByteBuffer.allocate(4).putInt((int)file_size + COMMU_MSG_MD5_SIZE).array();
			sendData[8] = temp[0];
			sendData[9] = temp[1];
			sendData[10] = temp[2];
			sendData[11] = temp[3];
			
			for( int index = 0; index < COMMU_MSG_MD5_SIZE; index ++ ) {
				sendData[index+COMMU_MSG_HEADER_SIZE] = md5_hash[index];
			}

			return rawSend(sendData,sendData.length);
		}



		
		/**
		 * 현재시간 얻기
		 * 
		 * @param None
		 * @return 항상 null
		 */
		
		Date getTime() throws CommuTimeoutException {
			
			// The reply is requested but discarded, and null is returned in every case. Callers
			// therefore see only the side effects: a thrown timeout and the isTimeout flag.
			byte[] timeData = command(COMMU_MSG_TYPE_GETTIME, 0, null, false, false, null);
			
			if(  timeData == null) {
			}
			
			return null;
		}

		/**
		 * 시스템시간 적용
		 * 
		 * @param None
		 * @return 0 성공, -1 실패
		 */
		int setTime() throws CommuTimeoutException {
			
			// Epoch milliseconds do not depend on the time zone. Dividing by 1000 and casting
			// gives a 32-bit count of seconds: 1,000,000,000,000 ms becomes 1,000,000,000, sent as
			// 0x3B,0x9A,0xCA,0x00.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			long milisecondsLong = calendar.getTime().getTime();
			int mTime = (int)(milisecondsLong/1000);
			
			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.BIG_ENDIAN);
	    	buffer.putInt(mTime);
	    	byte[] milisecondsByteArray = buffer.array();
			
	    	byte[] temp = command(COMMU_MSG_TYPE_SETTIME, 4, milisecondsByteArray, false, false, null);
	    	
	    	// Reply type 3 goes through the copy-all branch of command(), so any payload length
	    	// can arrive; only exactly {0,0} counts as success.
	    	if( temp == null) {
				return -1;
			} else if(temp.length == 2) {
				if( temp[0] == 0 && temp[1] == 0) {
					return 0;
				}
			}
			return -1;
		}

		/**
		 * 언어 설정
		 * 
		 * @param 설정 언어
		 * @return 0 성공, -1 실패
		 */
		
		int setLanguage(String setting_language) throws CommuTimeoutException {
			
			byte[] temp_language = setting_language.getBytes();
			
			// Sends code 0x0009 with the language bytes as payload; only a 2-byte {0,0} reply
			// returns 0.
			byte[] settingLanguage = command(0x0009,setting_language.length(), temp_language, false,
					false, null);
			
			/* 값이 정상적으로 돌아왔다면 설정 성공 */
			if (settingLanguage == null) {
				return -1;
			} else if (settingLanguage.length == 2) {
				if(settingLanguage[0] == 0 && settingLanguage[1] == 0) {
					return 0;
				}
			}
			return -1;
		}

		/**
		 * setting 진입 요청
		 * 
		 * @param None
		 * @return 1 성공, -1 실패, -2 거부
		 */
		
		int enterSetting(boolean state_setting) throws CommuTimeoutException {

			if (state_setting) {
				// Setting on sends {0x80,0x00}, which is bit 15 of the status word; off sends
				// {0,0}. In both cases the payload also becomes the native ms_command, 32768 or 0.
				byte[] settingState = command(COMMU_MSG_TYPE_STATUS, 2, new byte[] { (byte) 0x80, 0x00 }, false, false,
						null);

				/* 값이 정상적으로 돌아왔다면 설정 성공 */
				if (settingState == null) {

					return -1;
				} else {

					// ~0x7f keeps bit 7 along with the sign-extended upper bits, so the test is
					// true exactly when the first reply byte has its top bit set. For example 0x80
					// reads as -128, -128 & ~0x7f is -128, and -2 is returned.
					if ((settingState[0] & ~0x7f) != 0) {
						return -2;
					}
				}
			} else {
				byte[] settingState = command(COMMU_MSG_TYPE_STATUS, 2, new byte[] { 0x0, 0x00 }, false, false, null);

				/* 값이 정상적으로 돌아왔다면 설정 성공 */
				if (settingState == null) {
					return -1;
				}
			}
			return 1;
		}

		/**
		 * Fileview 진입 요청
		 * 
		 * @param None
		 * @return 1 성공, -1 실패
		 */
		
		int enterFileView(boolean state_fileview) throws CommuTimeoutException {

			if (state_fileview) {
				// File view on sends {0x40,0x00}, bit 14 of the status word. Any non-null reply
				// counts as success; its contents are not checked.
				byte[] settingState = command(COMMU_MSG_TYPE_STATUS, 2, new byte[] { 0x40, 0x00 }, false, false, null);

				/* 값이 정상적으로 돌아왔다면 설정 성공 */
				if (settingState == null) {

					return -1;
				}
			} else {
				byte[] settingState = command(COMMU_MSG_TYPE_STATUS, 2, new byte[] { 0x0, 0x00 }, false, false, null);

				/* 값이 정상적으로 돌아왔다면 설정 성공 */
				if (settingState == null) {
					return -1;
				}
			}
			return 1;
		}

		/**
		 * 저장요청
		 * 
		 * @param None
		 * @return 결과 int : 성공,실패
		 */
		int saveSetting() throws CommuTimeoutException {

			byte[] saveResult = command(COMMU_MSG_TYPE_SAVECONF, 0, null, false, false, null);
			if (saveResult == null) {
				return -1;
			} else {
				// The value at index 1 is the echoed type's low byte, which command() places there
				// for this type; with a matched 2-byte reply it equals 7, and then 1 is returned.
				if (saveResult[1] != 7) {
					return -1;
				}

			}
			return 1;
		}

		/**
		 * AP 리스트 요구
		 * 
		 * @param None
		 * @return 결과 AP 리스트 String(ssid,rssi)
		 */
		
		String getAPList() throws CommuTimeoutException {
			
			String APList = "";
			// The AP list uses the 30000 native timeout. It returns "" when there is no reply and
			// otherwise the payload decoded as UTF-8.
			byte[] rawSsidList =command(COMMU_GET_AP_LIST_RESPONSE, 0, null, false, false, null);
			
			if( rawSsidList == null) {
				return "";
			}
			
			try {
				APList = new String(rawSsidList,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(rawSsidList == null)
				return "";
			else 
				return APList;
		}

		/**
		 * SIM Card 상태 요구
		 * 
		 * @param None
		 * @return
		 */
		
		String getSIMCardStatus() throws CommuTimeoutException {

			
			String SIMCardStatus = "";
			// The SIM status uses the longest native timeout, 40000. The payload is decoded as
			// UTF-8 text, with "" for no reply.
			byte[] rawSimStatus =command(COMMU_GET_SIM_STATUS, 0, null, false, false, null);
			
			if( rawSimStatus == null) {
				return "";
			}
			
			try {
				SIMCardStatus = new String(rawSimStatus,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(rawSimStatus == null)
				return "";
			else 
				return SIMCardStatus;
		}

		/**
		 * 설정된 plmn으로 SIM Card 정보 설정
		 * 
		 * @param plmn
		 * @return result
		 */
		
		String setSIMCardInfo(String plmn) throws CommuTimeoutException {
			

			String result = "";
			byte[] rawPlmn = plmn.getBytes();
			// plmn is encoded in the platform default charset. For type 0x000F command() returns
			// only a 2-byte reply, which is decoded as UTF-8, so {0,0} becomes two NUL characters.
			byte[] rawSetPlmn =command(COMMU_SET_SIM_INFO, plmn.length(), rawPlmn, false, false, null);
			
			if( rawSetPlmn == null) {
				return "";
			}
			
			try {
				result = new String(rawSetPlmn,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(rawSetPlmn == null)
				return "";
			else 
				return result;
		}

		/**
		 * SD Card를 Format한다.
		 * 
		 * @param None
		 * @return result
		 */
		
		int setSDCardFormat() throws CommuTimeoutException {
			
			
			// The format command uses the 20000 native timeout; 0 only for a {0,0} reply, -1
			// otherwise.
			byte[] result =command(COMMU_SD_CARD_FORMAT, 0, null, false, false, null);
			
			if( result == null ) {
				return -1;
			}
			
			if( result.length != 2) { 
				return -1;
			}
			
			return (result[0] == 0 && result[1] == 0) ? 0 : -1;

		}

				/**
				 * AccessMode를 체크한다.
				 * 
				 * @param None
				 * @return result
				 */
				
		String checkAccessibility() throws CommuTimeoutException {
					
					
					// The overload passes 2000 for this code, which still leads to the 10000
					// native timeout. The reply is decoded as UTF-8, with "" for no reply.
					byte[] result =command(COMMU_ACCESSIBLITY_CHECK, 0, null, false, false, null);
			
					if( result == null ) {
						return "";
					}
				
					String accessModeStr = "";
					try {
						accessModeStr = new String(result,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					return accessModeStr;

				}
		
		String getDMC200Info() throws CommuTimeoutException {
			// Passes 2000 directly. Since only 3000 takes the special branch, the native timeout
			// is 10000, and header bytes 4-5 carry 0x07,0xD0.
			byte[] result =command(2000,COMMU_GET_DMC200_INFO, 0, null, false, false, null);
			if( result == null ) {
				return "";
			}
			String rst = "";
			try {
				rst = new String(result,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return rst;
		}
		
		String getBlackVueInfo() throws CommuTimeoutException {
			// Same path as getDMC200Info, with code 0x0013 and the copy-all reply branch.
			byte[] result =command(2000,COMMU_GET_BLACKVUE_INFO, 0, null, false, false, null);
			if( result == null ) {
				return "";
			}
			String rst = "";
			try {
				rst = new String(result,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return rst;
		}
		
		int regEBRFIDStart() throws CommuTimeoutException {
			
			// Returns 0 for a {0,0} reply and -1 for anything else; regEBRFIDStop follows the same
			// rule with code 0x0015.
			byte[] result =command(COMMU_REG_EBRFID_START, 0, null, false, false, null);
			
			if( result == null ) {
				return -1;
			}
			
			if( result.length != 2) { 
				return -1;
			}
			
			return (result[0] == 0 && result[1] == 0) ? 0 : -1;
		}
		
		int regEBRFIDStop() throws CommuTimeoutException {
			
			byte[] result =command(COMMU_REG_EBRFID_STOP, 0, null, false, false, null);
			
			if( result == null ) {
				return -1;
			}
			
			if( result.length != 2) { 
				return -1;
			}
			
			return (result[0] == 0 && result[1] == 0) ? 0 : -1;
		}
		
		/**
		 * Asks the camera to delete one recording from its SD card. The payload is the UTF-8 file
		 * name and the reply is the camera's JSON text, e.g. {"result":0}; "" when none came.
		 */
		String sdCardDeleteFile(String fileName) throws CommuTimeoutException {
			// The payload length is the UTF-8 byte count rather than the character count, so the
			// header length matches the bytes sent. Code 0x0017 shares the copy-all reply branch
			// with 0x0016.
			byte[] name = fileName.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			byte[] result = command(COMMU_SD_CARD_DELETE_FILE, name.length, name, false, false, null);
			return result == null ? "" : new String(result, java.nio.charset.StandardCharsets.UTF_8);
		}

		String getEBRFID() throws CommuTimeoutException {
			
			byte[] result =command(COMMU_GET_EBRFID, 0, null, false, false, null);
			// The first two reply bytes are a status, and {0,1} gives "". Otherwise the bytes from
			// index 2 on are decoded as UTF-8: {0,0,0x41,0x42} gives "AB", and a reply of just two
			// bytes gives "".
			if( result == null || result.length < 2 ) {
				return "";
			}
			
			if( result[0] == 0 && result[1] == 1) {
				return "";
			}
			
			byte[] data = new byte[result.length - 2];
			System.arraycopy(result, 2, data, 0, result.length-2);
			
			String rst = "";
			try {
				rst = new String(data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return rst;
			
		}
	}

	/**
	 * Tests bit 15 of the last status word. That word only changes inside cbJniCallBackCommuResult
	 * or on a reset.
	 */
	public boolean isDeviceInSetting() {
	     return ((mCurrentState & 0b1000000000000000)!=0 ) ? true : false;		
	}

	public boolean isDeviceInFileView() {
		return ((mCurrentState & 0b0100000000000000)!=0 ) ? true : false;		
	}
	
	public boolean isDeviceInSaving() {
		return (( mCurrentState & 0b0010000000000000)!=0 ) ? true : false;		
	}

	public boolean isDeviceInFileList() {
		// Tests the same 0x4000 bit as isDeviceInFileView, so both methods always return the same
		// value.
		return ((mCurrentState & 0b0100000000000000)!=0 ) ? true : false;		
	}

	public boolean StaticGetPopupState() {
		return isPopupShowed;
	}
	
	public int StaticGetCurrentMode() {
		return mCurrentStaticMode;
	}
	
	public boolean StaticGetCurrentTimeoutState() {
		return isTimeout;
	}
	
	public String StaticGetReadyValue() {
		return mReadyValue;
	}


	/**
	 * Listener Setter
	 */
	public void setOnInternalDataChangeListener(CommuDataInternalChangeListener listener) {
		mInternalEvent = listener;
	}
	public void setOnExternalDataChangeListener(CommuDataExternalChangeListener listener) {
		mExternalEvent = listener;
		// Clears both the native previous state and mCurrentState. The next status callback is
		// then compared against 0, so each of bits 15, 14 and 13 that is set fires its "set" event
		// (1000, 1002, 1004) once.
		resetPrevStateValue();
		mCurrentState = 0;
	}
	/**
	 * Performs the same reset as setting the external listener, but keeps the current listener.
	 */
	public void initResetPrevStateValue() {
		mCurrentState = 0;
		resetPrevStateValue();
	}

	public void setOnConnectableStateChangeListener(CommuConnectableStateChangeListener listener) {
		mConnectableStateChangeListener = listener;
	}

	
 	static {
 		// Runs once when the class is initialized, before any native method can be called; if the
 		// library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
 		System.loadLibrary("commuprotocaol");
	}


	/**
	 * 명령어 전체 수행관련 native Method >> JNI
	 * 
	 * @param pkt
	 *            :명령어 전체
	 * @param size
	 *            :명령어 전체 길이
	 * @param bResp
	 *            :리턴받은 데이터
	 * @param bRespSize
	 *            :bResp data 길이
	 * @param ms_command
	 *            :ms 명령어 상황
	 * @param timeout
	 *            :timeout
	 * @param isSaving
	 *            :저장관련 flag
	 * @param unsaftyflag
	 * 			  : unsafty flag
	 */
	public native int commuquery(byte[] pkt, int size, byte[] bResp, byte[] bRespSize, int ms_command, int timeout,
			int isSaving, int unsaftyflag, byte[] recordDate);
	public native int commuopen(String server);

	/* Camera - Phone Connection Close */
	public native void commuclose();
	
	
	/**
	 * 데이터 수신 method >> JNI
	 * 
	 * @param bab
	 * @param timeout
	 * @return
	 */
	public native int rawReceive(byte[] bab, int timeout);
	
	
	

	/**
	 * 데이터 전송 method >> JNI
	 * 
	 * @param bac
	 * @param len
	 * @return
	 */
	public native int rawSend(byte[] bac, int len); 
	public native int commucancelquery(int onoff);
	public native int SendReceiveMode(int ifnum);
	public native void resetPrevStateValue();
	public native int getCallbackEvent();
	public native void clearCallbackEvent();
	public native int RawEnterLock();
	public native int RawLeaveLock();
	public native int commusetsession(int session);

	public void clearCallbackEventLog() {
		clearCallbackEvent();
	}

	public boolean getCallbackEventLog() {
		// true only when the native call returns exactly 1; any other value gives false.
		return getCallbackEvent() == 1 ? true:false;
	}
	
	
	/******************************************************************************************
	 * 		For Callback
	 ******************************************************************************************/
	public void cbJniCallBackCommuResult(int type,int len, byte[] data) {

		switch(type) {
			case COMMU_MSG_TYPE_STATUS:{
				// A 2-byte status payload is zero-extended and a 4-byte one is read whole, both
				// big-endian, so {0x80,0x00} gives 0x8000. A 3-byte payload, or one longer than 4,
				// leaves temp all zero and reads as state 0.
				if(len >= COMMU_MSG_HEADER_SIZE+2) {
					byte[] temp = new byte[4];
					ByteBuffer b = ByteBuffer.allocate(4);
					if(len == COMMU_MSG_HEADER_SIZE+2) {
						temp[0] = 0;
						temp[1] = 0;
						temp[2] = data[12];
						temp[3] = data[13];
					} else if(len == COMMU_MSG_HEADER_SIZE+4) {
						temp[0] = data[12];
						temp[1] = data[13];
						temp[2] = data[14];
						temp[3] = data[15];
					}
					ByteBuffer buff = ByteBuffer.wrap(temp);
					buff.order(ByteOrder.BIG_ENDIAN);
					
					int recv_state = buff.getInt();
					Log.d(TAG, "=========================  "+Integer.toBinaryString(recv_state));
					if(recv_state != mCurrentState) {
						if(mExternalEvent != null) {
							// Each of bits 15, 14 and 13 that differs from mCurrentState produces
							// one event: 1000/1001 when bit 15 is set/cleared, 1002/1003 for bit
							// 14, 1004/1005 for bit 13. Going from 0x8000 to 0xC000 changes only
							// bit 14 and fires a single 1002.
							if((recv_state & 0b1000000000000000) != (mCurrentState & 0b1000000000000000)) {
								if((recv_state & 0b1000000000000000) != 0 ) {
									mExternalEvent.onExternalDataChanged(1000,0,0);
								} else {
									mExternalEvent.onExternalDataChanged(1001,0,0);
								}
							}
							if((recv_state & 0b0100000000000000) != (mCurrentState & 0b0100000000000000)) {
								if((recv_state & 0b0100000000000000) != 0 ) {
									mExternalEvent.onExternalDataChanged(1002,0,0);
								} else {
									mExternalEvent.onExternalDataChanged(1003,0,0);
								}
							}
							if((recv_state & 0b0010000000000000) != (mCurrentState & 0b0010000000000000)) {
								if((recv_state & 0b0010000000000000) != 0 ) {
									mExternalEvent.onExternalDataChanged(1004,0,0);
								} else {
									mExternalEvent.onExternalDataChanged(1005,0,0);
								}
							}
							// Updated only when an external listener is present; with none,
							// mCurrentState and the isDeviceIn* results keep their old values.
							mCurrentState = recv_state;
						} 
					} else {
						Log.e(TAG, "Invalid length of State Event");
					}
				}
				
			}
			// The status case has no break, so it falls through to here, and this case ends the
			// switch.
			case COMMU_MSG_TYPE_GETTIME: break;
			case COMMU_MSG_TYPE_SETTIME: break;
			case COMMU_MSG_TYPE_SAVECONF: break;
			case COMMU_MSG_TYPE_SENDFILE:
			{
				// A send-file event reads payload bytes 12-13 as an unsigned big-endian value from
				// 0 to 65535 and passes it with event code 20; data must hold at least 14 bytes.
				if( mExternalEvent != null ) {
					byte[] temp = new byte[4];
					ByteBuffer b = ByteBuffer.allocate(4);
					temp[0] = 0;
					temp[1] = 0;
					temp[2] = data[12];
					temp[3] = data[13];
					ByteBuffer buff = ByteBuffer.wrap(temp);
					buff.order(ByteOrder.BIG_ENDIAN);
					int recv_data = buff.getInt();
					mExternalEvent.onExternalDataChanged(20,recv_data,0);
				}
				break;
			}
			// Four native error codes map to stream events; if no external listener is set, they
			// are ignored.
			case COMMU_ERR_CONNECTION_CLOSE:
				if( mExternalEvent != null ) {
					mExternalEvent.onExternalDataChanged(CommuDataExternalChangeListener.COMMU_STREAM_CLOSE,0,0);
				}
				break;
			case COMMU_ERR_NOT_CONNECTED:
				if( mExternalEvent != null ) {
					mExternalEvent.onExternalDataChanged(CommuDataExternalChangeListener.COMMU_STREAM_NOT_CONNECTED,0,0);
				}
				break;
			case COMMU_ERR_INVALID_DATA:
				if( mExternalEvent != null ) {
					mExternalEvent.onExternalDataChanged(CommuDataExternalChangeListener.COMMU_STREAM_DATA_ERROR,0,0);
				}
				break;
			case COMMU_ERR_CONNECTION_TIMEOUT:
				if( mExternalEvent != null ) {
					mExternalEvent.onExternalDataChanged(CommuDataExternalChangeListener.COMMU_STREAM_TIMEOUT,0,0);
				}
				break;
			default:
				break;
		}
	}
	/******************************************************************************************
	 * 		Private Method
	 ******************************************************************************************/


	private final byte[] IntTo2BytesArray(int value) {
		byte[] temp = new byte[2];

		// Byte 0 evaluates to 0 for any value, because shifting left by 8 clears the low 8 bits;
		// byte 1 holds the low 8 bits.
		temp[0] = (byte)(value << 8 & 0xff);
		temp[1] = (byte)(value & 0xff);

		return temp;
	}
	private final byte[] IntTo4BytesArray(int value) {
		byte[] temp = new byte[4];

		// Big-endian split: 2036 becomes 0x00,0x00,0x07,0xF4.
		temp[0] = (byte)(value >> 24 & 0xff);
		temp[1] = (byte)(value >> 16 & 0xff);
		temp[2] = (byte)(value >> 8  & 0xff);
		temp[3] = (byte)(value & 0xff);

		return temp;
	}

	/**
	 * 바이트배열을 인트형태로 
	 */
	public int ByteArrayToInt( byte[] byteArray, int high_byte_next ) {
		
		//빅엔디안, 리틀엔디안 모드 따른 처리 
				
				
				ByteBuffer bb = ByteBuffer.allocate(4);
				byte[] array = new byte[4];

				// Right-aligns the last four bytes, or fewer, into a 4-byte array and pads the
				// front with zeros. {0x07,0xD0} becomes {0,0,0x07,0xD0}, which is 2000 big-endian.
				// Longer arrays use only their last four bytes, and an empty array gives 0.
				for( int index = 0; index <4; index ++ ) {
					if( byteArray.length + index < 4 ) { 
						array[index] = 0;
					} else {
						array[index] = byteArray[byteArray.length+index-4];
					}
				}
		    
				ByteBuffer buff = ByteBuffer.wrap(array);
				// A flag of 0 reads the padded array as little-endian, so {0x07,0xD0} would come
				// out as 0xD0070000; every call in this class passes 1 and reads big-endian.
				if( high_byte_next == 0) {
					buff.order(ByteOrder.LITTLE_ENDIAN);
				} else {
					buff.order(ByteOrder.BIG_ENDIAN);
				}
				
				return buff.getInt();
			
	}
}
