/*
 * Sends one HTTP POST on its own thread, decodes the reply and passes it to a MessageHandler. run
 * calls sendRequest, which keeps the reply only on HTTP 200. sendRequest reports upload and
 * download progress to a ProgressScreen, and its boolean answer becomes aborted. run reads an int
 * status, and for 0 or 1 also a count and a message, then hands the handler the stream positioned
 * after them. Any other status calls dispatchResponse, which sends and decodes once more with no
 * further retry. Each path ends by setting progress to 100.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpRequestTask extends Thread {
	
	/**
	 * Receives decoded replies. When sending fails, it receives status -1 with an error text.
	 */
	private MessageHandler responseHandler;

	private byte[] requestBody;

	private byte[] responseData;

	/**
	 * Guess of the reply size, used for download progress only when the server sends no length; 0
	 * means 10240.
	 */
	private int expectedSize;
	
	private ProgressScreen callback;
	
	/**
	 * 1 connects through a fixed proxy address and names the real host in X-Online-Host; any other
	 * value connects directly.
	 */
	private int networkMode;
	
	private String path;
	
	/**
	 * Set from the progress screen's answer during transfer, and set true by a send failure. Once
	 * it is true, decoded replies are not passed on. Each send resets it to false.
	 */
	public boolean aborted = false;
	
	private int responseCode;
	
	/**
	 * The request is sent only when the thread runs.
	 */
	public HttpRequestTask(MessageHandler handler, byte[] body, ProgressScreen callback, int networkMode, int expectedSize, String path) {
		this.responseHandler = handler;
		this.requestBody = body;
		this.callback = callback;
		this.networkMode = networkMode;
		this.expectedSize = expectedSize;
		this.path = path;
	}

	public final void run() {
		int status = 0;
		String message = null;
		
		try {
			this.sendRequest(this.requestBody);
			if (this.responseData != null) {
					status = 1;
					message = "";
					ByteArrayInputStream byteIn = new ByteArrayInputStream(this.responseData);
					DataInputStream in = new DataInputStream(byteIn);

					try {
						// A reply shorter than four bytes gives status -1, which leads to the
						// retry below.
						status = in.readInt();
					} catch (Throwable e) {
						status = -1;
					}

					int count = 0;
					// If these reads fail, the outer catch shows the network error.
					if (status == 0 || status == 1) {
						count = in.readInt();
						message = IconUtil.readString(in);
					}

					if (this.responseHandler != null) {
						// Status 0 or 1 while aborted is dropped silently. Any other status leads
						// to the single retry below.
						if (status == 0) {
							if (!this.aborted) {
								// The streams are closed right after this call, so the handler
								// must read the rest of the reply before it returns.
								this.responseHandler.onMessage(status, message, (String)null, count, in);
							}
						} else if (!this.aborted && status == 1) {
							// Status 1 carries one more string, read here and passed as the third
							// argument.
							this.responseHandler.onMessage(status, message, IconUtil.readString(in), count, in);
						} else if (!this.aborted) {
							try {
								in.close();
								byteIn.close();
							} catch (Exception e) {
							}

							// unexpected status: send the request once more
							this.dispatchResponse();
							// Skips the second close below; the finally block still sets progress
							// to 100.
							return;
						}
					}

					in.close();
					byteIn.close();
			} else {
				// A null reply means a status other than 200 or a failed send.
				ESSQ.instance.showOnCurrent("网络连接错误，稍后再试！");
			}

			if (callback != null && this.responseData != null && status == 0 && !this.aborted) {
				this.callback.updateProgress(100);
			}
		} catch (Exception e) {
			// the progress is closed in finally
			ESSQ.instance.showOnCurrent("网络连接错误，稍后再试！");
		} finally {
			if (callback != null) {
				// Runs on every path, so the progress screen reaches 100 even after errors.
				this.callback.updateProgress(100);
			}
		}

		
	}
	
	 /**
	  * Repeats run's decode for the second attempt. Here a status other than 0 or 1 is not passed
	  * on.
	  */
	 private void dispatchResponse() {
	        try {
	            this.sendRequest(this.requestBody);
	            int status = 1;
	            String message = "";
	            if (this.responseData != null) {
	                ByteArrayInputStream byteIn;
	                DataInputStream in = new DataInputStream(byteIn = new ByteArrayInputStream(this.responseData));

	                try {
	                    status = in.readInt();
	                } catch (Throwable e) {
	                    status = -1;
	                }

	                int count = 0;
	                if (status == 0 || status == 1) {
	                    count = in.readInt();
	                    message = IconUtil.readString(in);
	                }

	                if (this.responseHandler != null) {
	                    if (status == 0) {
	                        if (!this.aborted) {
	                            this.responseHandler.onMessage(status, message, null, count, in);
	                        }
	                    } else if (!this.aborted && status == 1) {
	                        this.responseHandler.onMessage(status, message, IconUtil.readString(in), count, in);
	                    }
	                }

	                in.close();
	                byteIn.close();
	            } else {
	                ESSQ.instance.showOnCurrent("网络连接错误，稍后再试！");
	            }

	            if (callback != null && this.responseData != null && status == 0 && !this.aborted) {
	                this.callback.updateProgress(100);
	            }
	        } catch (Throwable e) {
	            // the progress is closed in finally
	            ESSQ.instance.showOnCurrent("网络连接错误，稍后再试！");
	        } finally {
	            if (callback != null) {
	                this.callback.updateProgress(100);
	            }

	            
	        }
	    }

	private void sendRequest(byte[] body) throws Exception {
        // Clearing both fields keeps an earlier reply from being reused by the retry.
        this.aborted = false;
        this.responseData = null;
        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            if(networkMode == 1) {
                connection = (HttpConnection) Connector.open("http://10.0.0.172:80/" + path);
                connection.setRequestProperty("X-Online-Host", "service.example");
            } else {
                connection = (HttpConnection) Connector.open("http://service.example/" + path);
            }
            connection.setRequestMethod("POST");
            // Must match the number of bytes written below.
            connection.setRequestProperty("Content-Length", Integer.toString(body.length));
  
            connection.setRequestProperty("Connection", "close");
 
            OutputConnection outConnection = (OutputConnection) connection;
            output = outConnection.openOutputStream();
            int length = body.length;

            // write the body in 512-byte chunks, reporting upload progress
            int offset;
            // Example: a 1500-byte body writes 512 bytes at offset 0 (0%), 512 at offset 512
            // (34%), then the last 476 bytes reported as 99%. The percent comes from the offset
            // before the write and stays below 100 until the reply is read.
            for (offset = 0; offset < length; offset += 512) {
                if (length < offset + 512) {
                    output.write(body, offset, body.length - offset);
                    // Upload progress is reported only in progress modes 0 and 3.
                    if (this.callback != null && (this.callback.getProgressMode() == 0 || this.callback.getProgressMode() == 3)) {
                        int percent = 99;
                        this.aborted = this.callback.updateProgress(percent);
                    }
                    offset = body.length;
                    break;
                }

                output.write(body, offset, 512);
                if (this.callback != null && (this.callback.getProgressMode() == 0 || this.callback.getProgressMode() == 3)) {
                    int percent;
                    if ((percent = offset * 100 / body.length) >= 100) {
                        percent = 99;
                    }
                    
                    this.aborted = this.callback.updateProgress(percent);
                }
            }

            this.responseCode = connection.getResponseCode();
            if (this.responseCode == 200) {
                // getLength returns -1 when the server sends no length.
                length = (int)((ContentConnection) connection).getLength();
                input = ((InputConnection) connection).openInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                if (length == -1) {
                    // unknown length: read until end, estimating progress from expectedSize
                    int received = 0;
                    byte[] chunk = new byte[512];
                    int read = 0;

                    while ((read = input.read(chunk, 0, chunk.length)) != -1) {
                        received += read;
                        // Download progress is reported only in modes 1 and 3. Example: with
                        // expectedSize 0, 5120 bytes read give 50%.
                        if (this.callback != null && (this.callback.getProgressMode() == 1 || this.callback.getProgressMode() == 3)) {
                            int percent;
                            if ((percent = received * 100 / (this.expectedSize == 0 ? 10240 : this.expectedSize)) >= 100) {
                                percent = 99;
                            }

                            
                            this.aborted = this.callback.updateProgress(percent);
                        }

                        buffer.write(chunk, 0, read);
                    }
                } else {
                    // Negative lengths other than -1 throw, and the catch below handles them.
                    if (length < 0) {
                        throw new IOException("Invalid content length: " + length);
                    }
                    // known length: read in chunks as the data arrives
                    byte[] chunk = new byte[512];
                    int remaining = length;
                    while (remaining > 0) {
                        int read = input.read(chunk, 0, Math.min(chunk.length, remaining));
                        // A stream that ends early throws, so responseData stays null and the
                        // handler gets the failure call.
                        if (read == -1) {
                            throw new EOFException();
                        }
                        buffer.write(chunk, 0, read);
                        remaining -= read;
                    }
                }

                // Full progress is reported once the whole body has arrived.
                if (this.callback != null && (this.callback.getProgressMode() == 0 || this.callback.getProgressMode() == 3)) {
                    this.aborted = this.callback.updateProgress(100);
                } else if (this.callback != null && this.callback.getProgressMode() == 3) {
                    this.aborted = this.callback.updateProgress(100);
                }

                // On any status other than 200, responseData stays null.
                this.responseData = new byte[buffer.size()];
                byte[] bytes;
                System.arraycopy(bytes = buffer.toByteArray(), 0, this.responseData, 0, bytes.length);
                buffer.close();
            }
        } catch (Throwable e) {
            // The exception is not rethrown, so run sees only a null responseData. Errors thrown
            // by the handler are ignored.
            this.aborted = true;
            if (this.responseHandler != null) {
                try {
                    this.responseHandler.onMessage(-1, "", "连接失败，稍后再试！", 0, null);
                } catch (Exception e1) {
                }
            }

        } finally {
            // Close errors are ignored and do not touch the reply already stored.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }

                if (connection != null) {
                    connection.close();
                }

            } catch (Exception e) {
            }
        }
    }

}
