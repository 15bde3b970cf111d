/*
 * Runs each HTTP request on its own new thread and reports the status code and response text to
 * one static listener. A caller gets the single instance through getHttpThread, which sets the
 * listener, then starts a POST or GET thread. Each thread opens the connection, applies the header
 * map, writes the body for POST, reads the response from the input stream on 200 or the error
 * stream otherwise, and calls the listener from that worker thread. Transport failures are
 * reported as code 10000 with an empty string or the exception's simple name.
 */
package comb.ctrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class CloudHttpThreadManager {

	/**
	 * Always called on a worker thread, never the main thread.
	 */
	public interface CloudHttpThreadManagerListener {
		public void CloudHttpThreadManagerResult(int cmd, int resultCode, String contentCallback);
	}

    public static final int SOCKET_TIMEOUT = 100000;

	private static CloudHttpThreadManager mHttpThread;
    /**
     * Shared by all threads. A request's result goes to whichever listener is set when the request
     * finishes, not when it started.
     */
    private static CloudHttpThreadManagerListener mListener;
	public void setHttpThreadListener(CloudHttpThreadManagerListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the listener on every call, even with null.
	 */
	public static CloudHttpThreadManager getHttpThread(CloudHttpThreadManagerListener listener) {
		if (mHttpThread == null) {
			mHttpThread = new CloudHttpThreadManager();
		}
		mListener = listener;
		return mHttpThread;
	}


	/**
	 * Each call starts a fresh thread with no queue, so concurrent requests run in parallel and
	 * their results can arrive in any order.
	 */
	public void startHttpsPostThread(int cmd, String urlString, String strJson, HashMap<String, String> requestProperty) {
		new HttpPostThread(cmd, urlString, strJson, requestProperty).start();
	}

    public void startHttpsGetThread(int cmd, String urlString, String strJson, HashMap<String, String> requestProperty) {
        new HttpGetThread(cmd, urlString, strJson, requestProperty).start();
    }



	/**
	 * One POST request: it holds its command id, URL, body and headers, and reports exactly once
	 * through HttpThreadResult.
	 */
	public class HttpPostThread extends Thread {
		private int curAPI;
		private int result = 0;
		private String strParam = "";
		private String reqUrl = "";
		private HashMap<String, String> requestProperty =  null;

		public HttpPostThread(int cmd, String urlString, String strJson, HashMap<String, String> requestProperty) {
			this.curAPI = cmd;
			this.reqUrl = urlString;
			this.strParam = strJson;
			this.requestProperty = requestProperty;
		}

		public void run() {

			HttpURLConnection localHttpsURLConnection = null;
			StringBuilder builder = new StringBuilder();

			try {
				String buf;
				java.net.URL url = new java.net.URL(reqUrl);
				
				CloudHttpThreadManager.trustAllHosts();
	            // The protocol is chosen by a substring test. https URLs are cast to
	            // HttpsURLConnection so a hostname verifier can be set.
	            if(reqUrl.contains("https://")) {
					HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
				    httpsConnection.setHostnameVerifier(new HostnameVerifier()
				    {
				         public boolean verify(String hostname, SSLSession session)
				         {
				             // Delegates each check to the platform's default verifier.
				             return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				         }
				    });
					localHttpsURLConnection = httpsConnection;
				} else {
					localHttpsURLConnection = (HttpURLConnection) url.openConnection();
				}

				localHttpsURLConnection.setRequestMethod("POST");
				// Headers must be set before the connection opens; setting them afterwards throws
				// IllegalStateException.
				if(requestProperty != null && requestProperty.size() > 0) {
					for (String key : requestProperty.keySet()) {
						localHttpsURLConnection.setRequestProperty(key, requestProperty.get(key));
					}
				}

				localHttpsURLConnection.setDoInput(true);
				// setDoOutput is needed to write a body. The timeouts are 10 s to connect and 40 s
				// to read; the GET thread reads for 20 s.
				localHttpsURLConnection.setDoOutput(true);	
				localHttpsURLConnection.setConnectTimeout(10000);
				localHttpsURLConnection.setReadTimeout(40000);

				// getOutputStream opens the connection itself, so the later connect() call has no
				// further effect.
				OutputStream os = localHttpsURLConnection.getOutputStream();				
				os.write(strParam.getBytes("UTF-8"));
				os.flush();
				os.close();

                localHttpsURLConnection.connect();
				result = -1;				
				result = localHttpsURLConnection.getResponseCode();

				BufferedReader in = null;
				// Only status 200 reads the normal stream; any other code, 201 included, reads the
				// error stream. If that stream is null, the content stays empty.
				if(localHttpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = new BufferedReader(new InputStreamReader(localHttpsURLConnection.getInputStream(), "UTF-8"));
				} else if (localHttpsURLConnection.getErrorStream() != null) {
					in = new BufferedReader(new InputStreamReader(localHttpsURLConnection.getErrorStream(), "UTF-8"));
				}
				
				while(in != null && (buf = in.readLine()) != null) {
					// Every line gets "\n" appended, so any non-empty content ends with a newline
					// and original line endings are normalized.
					builder.append(buf+"\n");
				}
                if (in != null) in.close();

				localHttpsURLConnection.disconnect();
				// On success the real status code is passed, even when it is not 200.
				HttpThreadResult(curAPI, result, builder.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                localHttpsURLConnection.disconnect();
                HttpThreadResult(curAPI, 10000, "");
            } catch (SocketTimeoutException e) {
                localHttpsURLConnection.disconnect();
                HttpThreadResult(curAPI, 10000, "SocketTimeoutException");
            } catch (IOException e) {
                localHttpsURLConnection.disconnect();
                e.printStackTrace();
                HttpThreadResult(curAPI, 10000, "IOException");
            }
		}
	}

    /**
     * GET variant: it writes no body, and it disconnects in a finally block so every path releases
     * the connection.
     */
    class HttpGetThread extends Thread {
        private int curAPI;
        private int result = 0;
        private String strParam = "";
        private String reqUrl = "";
        private HashMap<String, String> requestProperty =  null;

        public HttpGetThread(int cmd, String urlString, String strJson, HashMap<String, String> requestProperty) {
            this.curAPI = cmd;
            this.reqUrl = urlString;
            this.strParam = strJson;
            this.requestProperty = requestProperty;
        }

        public void run() {

            HttpURLConnection localHttpsURLConnection = null;
            StringBuilder builder = new StringBuilder();

            try {
                String buf;
                java.net.URL url = new java.net.URL(reqUrl);

                CloudHttpThreadManager.trustAllHosts();
                if(reqUrl.contains("https://")) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setHostnameVerifier(new HostnameVerifier()
                    {
                        public boolean verify(String hostname, SSLSession session)
                        {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                    localHttpsURLConnection = httpsConnection;
                } else {
                    localHttpsURLConnection = (HttpURLConnection) url.openConnection();
                }

                localHttpsURLConnection.setRequestMethod("GET");
                if(requestProperty != null && requestProperty.size() > 0) {
                    for (String key : requestProperty.keySet()) {
                        localHttpsURLConnection.setRequestProperty(key, requestProperty.get(key));
                    }
                }

                localHttpsURLConnection.setDoInput(true);
                localHttpsURLConnection.setConnectTimeout(10000);
                localHttpsURLConnection.setReadTimeout(20000);

                // Called explicitly here because no output stream opens the connection first.
                localHttpsURLConnection.connect();
                result = -1;
                result = localHttpsURLConnection.getResponseCode();

                BufferedReader in = null;
                if(localHttpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(localHttpsURLConnection.getInputStream(), "UTF-8"));
                } else if (localHttpsURLConnection.getErrorStream() != null) {
                    in = new BufferedReader(new InputStreamReader(localHttpsURLConnection.getErrorStream(), "UTF-8"));
                }

                while(in != null && (buf = in.readLine()) != null) {
                    builder.append(buf+"\n");
                }
                if (in != null) in.close();

                localHttpsURLConnection.disconnect();
                HttpThreadResult(curAPI, result, builder.toString());
            } catch (MalformedURLException e) {
                // 10000 lies outside the HTTP status range, so listeners can tell transport
                // failures apart from server replies.
                HttpThreadResult(curAPI, 10000, "");
            } catch (SocketTimeoutException e) {
                HttpThreadResult(curAPI, 10000, "SocketTimeoutException");
            } catch (IOException e) {
                HttpThreadResult(curAPI, 10000, "IOException");
            } finally {
                if (localHttpsURLConnection != null) localHttpsURLConnection.disconnect();
            }
        }
    }


	private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("x509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            trustManagerFactory.init(ks);
            sc.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


	/**
	 * Forwards to the static listener on the calling worker thread.
	 */
	private void HttpThreadResult(int cmd, int resultCode, String contentCallback) {
        mListener.CloudHttpThreadManagerResult(cmd, resultCode, contentCallback);
    }

}
