/*
 * Serialises client requests into a byte buffer and hands them, with a URL, a progress screen and
 * a reply handler, to RequestSender.send. Each builder writes the shared header and then its own
 * body fields. Most URLs are passed through appendSessionId so that the server's session rides in
 * the path; loadData uses a fixed URL without it. The network mode is held statically on
 * RequestSender and is shared by all instances.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Builds binary requests for RequestSender. Every request starts with five ints and then a
 * string, in this order, and the field order is the wire format.
 */
public final class LotteryApi {
   private RequestSender connection;
   /**
    * Written as the fifth header int of every request.
    */
   private int sequenceNo = 1;
   /**
    * Set from outside; while it is null or empty, URLs are sent unchanged.
    */
   public String sessionId;
   private ESSQ client;

   public LotteryApi(ESSQ client) {
      this.client = client;
      this.connection = new RequestSender();

      try {
         // A failure in Settings.init is ignored, so construction still succeeds.
         Settings.init();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * After the header, the body is phone, password, realName, firstNumber, idNumber, partner,
    * sixthText, seventhText and partnerId; the server reads them in exactly this order.
    */
   public final void register(String password, String phone, String realName, int firstNumber, String idNumber, String partner, String sixthText, String seventhText, int partnerId, MessageHandler handler, ProgressScreen progressScreen) throws Exception {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      out.writeInt(0);
      out.writeInt(this.client.getAppCode());
      out.writeInt(6);
      out.writeInt(107);
      out.writeInt(this.sequenceNo);
      // register and login put a null string in the header slot, where the other requests write an
      // empty string.
      IconUtil.writeString(out, (String)null);
      // The phone goes on the wire before the password.
      IconUtil.writeString(out, phone);
      IconUtil.writeString(out, password);
      IconUtil.writeString(out, realName);
      out.writeInt(firstNumber);
      IconUtil.writeString(out, idNumber);
      IconUtil.writeString(out, partner);
      IconUtil.writeString(out, sixthText);
      IconUtil.writeString(out, seventhText);
      out.writeInt(partnerId);
      // DataOutputStream does not buffer, so the byte array is already complete before the stream
      // is closed.
      byte[] data = buffer.toByteArray();
      out.close();
      this.connection.send(data, 0, progressScreen, handler, this.appendSessionId("n_ssciletoureg.do"));
   }

   public final void login(String userName, String password, MessageHandler handler, ProgressScreen progressScreen) throws Exception {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      out.writeInt(0);
      out.writeInt(this.client.getAppCode());
      out.writeInt(6);
      out.writeInt(107);
      out.writeInt(this.sequenceNo);
      IconUtil.writeString(out, (String)null);
      IconUtil.writeString(out, userName);
      IconUtil.writeString(out, password);
      // login ends with a second 107 after the password.
      out.writeInt(107);
      byte[] data = buffer.toByteArray();
      out.close();
      this.connection.send(data, 0, progressScreen, handler, this.appendSessionId("n_ssciletoulogin.do"));
   }

   /**
    * Sends only the header, with an empty string, to whatever URL the caller chooses.
    */
   public final void sendEmptyRequest(MessageHandler handler, ProgressScreen progressScreen, String url) throws Exception {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      out.writeInt(0);
      out.writeInt(this.client.getAppCode());
      out.writeInt(6);
      out.writeInt(107);
      out.writeInt(this.sequenceNo);
      IconUtil.writeString(out, "");
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      this.connection.send(data, 0, progressScreen, handler, this.appendSessionId(url));
   }

   /**
    * payload must not be null, because its length is read for send. Only this request passes a
    * non-zero size to send; every other request passes 0.
    */
   public final void uploadBytes(int type, byte[] payload, String url, MessageHandler handler, ProgressScreen progressScreen) throws Exception {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      out.writeInt(0);
      out.writeInt(this.client.getAppCode());
      out.writeInt(6);
      out.writeInt(107);
      out.writeInt(this.sequenceNo);
      IconUtil.writeString(out, "");
      out.writeInt(type);
      IconUtil.writeBytes(out, payload);
      byte[] data = buffer.toByteArray();
      out.close();
      buffer.close();
      this.connection.send(data, payload.length, progressScreen, handler, this.appendSessionId(url));
   }

   /**
    * The mode is static, so this changes it for every request.
    */
   public final void setNetworkMode(int mode) {
      RequestSender.networkMode = mode;
   }

   public final void loadData(MessageHandler handler, ProgressScreen progressScreen) throws Exception {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      out.writeInt(0);
      out.writeInt(this.client.getAppCode());
      out.writeInt(6);
      // loadData sends 0 in the fourth header int, where the others send 107, and adds a trailing
      // 0.
      out.writeInt(0);
      out.writeInt(this.sequenceNo);
      IconUtil.writeString(out, "");
      out.writeInt(0);
      byte[] data = buffer.toByteArray();
      out.close();
      // The URL does not go through appendSessionId, so no session id is attached.
      this.connection.send(data, 0, progressScreen, handler, "n_iletoussqloaddata.do");
   }

   // inserts ";jsessionid=..." before any query string
   private String appendSessionId(String url) {
      // Example: with session "abc", "list.do?p=2" becomes "list.do;jsessionid=abc?p=2", and
      // "list.do" becomes "list.do;jsessionid=abc".
      if(this.sessionId != null && !this.sessionId.equals("")) {
         if(url.indexOf("?") < 0) {
            return url + ";jsessionid=" + this.sessionId;
         }

         int queryStart = url.indexOf("?");
         String path = url.substring(0, queryStart);
         String query = url.substring(queryStart);
         return path + ";jsessionid=" + this.sessionId + query;
      }

      return url;
   }
}
