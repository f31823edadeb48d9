/*
 * Downloads an organization directory from a SOAP web service on its own thread and replaces the
 * local SQLite copy with it. run() first asks for a member count, which is only logged. It then
 * fetches a department listing and a user listing. Each listing is decompressed, pull-parsed into
 * OrganizationItem objects and collected in one of two lists held on this instance. While user
 * entries are parsed, each one is matched to a department by key, so the department list must be
 * filled first. The table is cleared and refilled only when both listings arrive. Either way a
 * result message goes to the organization screen's handler, two sequence preferences are written,
 * and the thread removes itself from the service's thread list.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.activity.OrganizationActivity;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.organization.OrganizationItem;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.CompressUtils;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WebSvcOrganizationThread extends Thread {
  /**
   * Host used both for the HTTPS transport and inside the plain HTTP URL of every request.
   */
  private volatile String serverIp;
  private volatile int httpPort = 80;
  private volatile int tlsPort = 443;
  /**
   * Picks the transport for all three requests: HttpsTransportSE on tlsPort when true,
   * AndroidHttpTransport on httpPort when false.
   */
  private volatile boolean useTls = false;
  /**
   * Context for preferences and decompression, source of the sequence values saved after a full
   * sync, and owner of the thread list that run() leaves at the end.
   */
  private volatile SIPService sipService = null;
  private volatile SqliteDbAdapter dbAdapter = null;
  /**
   * Set by run() only when the department request, its decompression and its parse finish without
   * an exception.
   */
  private volatile boolean orgDataReceived = false;
  private volatile boolean userDataReceived = false;
  /**
   * Department items filled while parsing the department listing; findMyOrganization searches this
   * list to name each member's department.
   */
  private volatile ArrayList organizationItems = new ArrayList();
  /**
   * Member items filled while parsing the user listing, each already given its department name
   * before it is added.
   */
  private volatile ArrayList memberItems = new ArrayList();

  private static final String logTag = "WebSvcOrganizationThread";

  /**
   * Stores the connection settings and gets the database adapter; nothing is fetched until the
   * thread is started.
   */
  public WebSvcOrganizationThread(SIPService SIPService, boolean useTls,
                                  String ip, int httpPort, int tlsPort) {
    this.useTls = useTls;
    this.serverIp = ip;
    this.httpPort = httpPort;
    this.tlsPort = tlsPort;

    // The service is read back through a weak reference straight away and then kept in a strong
    // field; a null argument leaves the field null.
    WeakReference sipServiceWeakRef = new WeakReference(SIPService);

    if (sipServiceWeakRef != null) {
      SIPService tmp = null;
      tmp = (SIPService) sipServiceWeakRef.get();

      if (sipServiceWeakRef.get() != null) {
        this.sipService = tmp;
      }
    }

    // The adapter is taken from the constructor argument and is used by run() to clear and refill
    // the organization table.
    this.dbAdapter = SqliteDbAdapter.getInstance(SIPService);
    // Both flags start false and both lists start empty, so save() can only run after this
    // instance's own downloads succeed.
    this.orgDataReceived = false;
    this.userDataReceived = false;
    this.organizationItems.clear();
    this.memberItems.clear();
  }

  /**
   * Sends the count request and logs the number found in the first result property; it returns
   * nothing and stores nothing. An empty or null response throws, and run() catches that. The
   * later steps still run and set their own flags, so this step's failure affects only the log.
   */
  private void runGetOrganizationMemberCount() throws Exception {

    AndroidHttpTransport transportSE = null;
    HttpsTransportSE transportSETLS = null;

    try {

    SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_Organization_CountEX");
    // The parent key is sent as the string "-1" rather than as a number.
    request.addProperty("parent_key", "-1");
    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    // dotNet makes ksoap2 write the request in the style ASP.NET ASMX services expect.
    soapEnvelope.dotNet = true;
    soapEnvelope.setOutputSoapObject(request);
    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

    if (useTls) {
      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : using TLS");

      // The HTTPS transport is given a 5000 ms timeout; the plain HTTP transport below is built
      // from a URL alone and gets no explicit timeout.
      transportSETLS = new HttpsTransportSE(this.serverIp, this.tlsPort,
          "/ucs/basicservice.asmx", 5000);

      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : mWebServerIP [" + this.serverIp
          + "] WS_PORT_TLS [" + this.tlsPort
          + "] WS_FILE [/ucs/basicservice.asmx]");
      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : using TLS -> port ["
          + transportSETLS.getPort() + "]");

      transportSETLS.call("http://LG-Nortel.BCS.Application.UCS/get_Organization_CountEX", soapEnvelope);
    } else {
      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : not using TLS");

      // The plain URL is host, port and the same service path that the TLS branch passes
      // separately.
      transportSE = new AndroidHttpTransport("http://" + this.serverIp + ":" + (this.httpPort)
          + "/ucs/basicservice.asmx");

      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : http://" + this.serverIp + ":" + (this.httpPort)
          + "/ucs/basicservice.asmx");
      DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationMemberCount : not using TLS -> port ["
          + transportSE.getPort() + "]");

      transportSE.call("http://LG-Nortel.BCS.Application.UCS/get_Organization_CountEX", soapEnvelope);
    }

    // bodyIn holds the parsed response body; its first property carries the operation's result.
    SoapObject response = (SoapObject) soapEnvelope.bodyIn;

    if ((response != null) && (response.getPropertyCount() > 0)) {
      String temp = response.getProperty(0).toString();

      DebugLogger.LogUtil.debug(logTag,
                        "@runGetOrganizationMemberCount : temp: " + temp);

      // The count taken from the result text is used only in the log line below.
      int findCount = CommonUtils.findNumericFromString(temp);

      DebugLogger.LogUtil.debug(logTag,
          "@runGetOrganizationMemberCount : All Organization Member Count: " + findCount);

      if (transportSETLS != null) {
        transportSETLS.reset();
      }
      if (transportSE != null) {
        transportSE.reset();
      }
    } else {
      DebugLogger.LogUtil.debug(logTag,
          "@runGetOrganizationMemberCount : No Organization Member Count");

      if (transportSETLS != null) {
        transportSETLS.reset();
      }
      if (transportSE != null) {
        transportSE.reset();
      }

      // Throwing sends control to run()'s catch, which logs the stack trace and clears both flags.
      throw new Exception("response is invalid");
    }
    } finally {
      // Only one of the two transports is ever created, since useTls picks one branch; the null
      // checks reset whichever exists.
      if (transportSETLS != null) {
        transportSETLS.reset();
      }
      if (transportSE != null) {
        transportSE.reset();
      }
    }
  }

  /**
   * Sets the item's office_department to the name of the first department whose department_key
   * equals the item's parent_key. The search is linear and stops at the first match. With no
   * match, or with an empty department list (for example when the department request failed), the
   * item keeps whatever department name it had. Example: a member parsed with parent_key 12 and a
   * department with department_key 12 named "Sales" gives the member office_department "Sales".
   */
  private void findMyOrganization(OrganizationItem item) {
    if (item != null) {
      int myParentDepKey = item.getParent_key();

      DebugLogger.LogUtil.debug(logTag, "@findMyOrganization : myParentDepKey [" + myParentDepKey + "]");

      if (this.organizationItems != null) {
        if (this.organizationItems.size() > 0) {
          String myOfficeDepName = null;

          for (int i = 0; i < this.organizationItems.size(); i++) {
            if (myParentDepKey == ((OrganizationItem) this.organizationItems.get(i)).getDepartment_key()) {
              myOfficeDepName = ((OrganizationItem) this.organizationItems.get(i)).getOffice_department();

              item.setOffice_department(myOfficeDepName);

              DebugLogger.LogUtil.debug(logTag, "@findMyOrganization : myOfficeDepName [" + myOfficeDepName + "]");

              break;
            }
          }
        } else {
          DebugLogger.LogUtil.error(logTag, "@findMyOrganization : mOrganizationItemOrgList is empty");
        }
      } else {
        DebugLogger.LogUtil.error(logTag, "@findMyOrganization : mOrganizationItemOrgList is null");
      }
    } else {
      DebugLogger.LogUtil.error(logTag, "@findMyOrganization : item is null");
    }
  }

  /**
   * Walks the XML with a pull parser and keeps the name of the element last opened in name. Each
   * text event is routed to the setter for that name. Numeric fields go through Integer.parseInt,
   * so non-numeric text throws NumberFormatException; run() catches it like any other failure and
   * clears that listing's flag. After every parser event the logon state is checked.
   */
  private void parseSOAPStringToInstance(String function, String str) throws
      InterruptedException, XmlPullParserException {
    DebugLogger.LogUtil.debug(logTag, "@parseSOAPStringToInstance : function [" + function + "]");

    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    // Namespace awareness makes getName() return local names, so the string comparisons below
    // match elements whatever prefix the server uses.
    factory.setNamespaceAware(true);
    XmlPullParser xpp = factory.newPullParser();

    xpp.setInput(new StringReader(str));

    // Department listing: each organization element becomes one item with both membership flags
    // false.
    if ("get_Organization_DataString".equals(function)) {
      int eventType = xpp.getEventType();
      String name = "";

      OrganizationItem item = null;

      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          name = xpp.getName();

          if ("organization".equals(name)) {
            item = new OrganizationItem();
            item.setIs_member(false);
            item.setIs_ucsmember(false);

            DebugLogger.LogUtil.debug(logTag, "@parseSOAPStringToInstance : find organization item");
          }
        } else if (eventType == XmlPullParser.TEXT) {
          // Trimming turns whitespace-only text into an empty string, which the numeric branches
          // skip through isEmpty.
          String text = xpp.getText();

          if (text != null) {
            text = text.trim();
          }

          if ("department_key".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              // Example: text "12" under department_key becomes department key 12; empty text
              // leaves the key untouched.
              item.setDepartment_key(Integer.parseInt(text));
            }
          } else if ("parent_key".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setParent_key(Integer.parseInt(text));
            }
          } else if ("office_department".equals(name)) {
            if (item != null) {
              // Text fields are stored even when empty after trimming, so a whitespace-only value
              // is saved as "".
              item.setOffice_department(text);
            }
          } else if ("department_order".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setDepartment_order(Integer.parseInt(text));
            }
          }
        } else if (eventType == XmlPullParser.END_TAG) {
          // Clearing name on every closing tag keeps the whitespace between elements from being
          // assigned to the field that just closed.
          name = "";
          if ("organization".equals(xpp.getName())) {
            // The item is added when its element closes, whether or not every child element was
            // present.
            this.organizationItems.add(item);

            DebugLogger.LogUtil.debug(logTag, "@parseSOAPStringToInstance : add organization item complete -> size ["
                + this.organizationItems.size() + "]");
          }
        }

        eventType = xpp.next();

        // checking logoff status
        if (!PhoneService.getLogonState().equals(AppConnectionManager.LogonStatus.INIT)) {
          // The logon state is checked after every parser event; the tiny sleep also lets an
          // interrupt of this thread surface as InterruptedException.
          Thread.sleep(0, 1);
        } else {
          DebugLogger.LogUtil.error(logTag, "@parseSOAPStringToInstance : service INIT");

          // Returning to INIT aborts the parse midway; items already added stay in the list, but
          // run() clears the flag, so they are never saved.
          throw new InterruptedException("service INIT");
        }
      }
    } else if ("get_UserInfo_DataString".equals(function)) {
      // User listing: each merged_userinf element becomes one member item, and it is matched to a
      // department before it is stored.
      int eventType = xpp.getEventType();
      String name = "";

      OrganizationItem item = null;

      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          name = xpp.getName();

          if ("merged_userinf".equals(name)) {
            item = new OrganizationItem();
            // is_ucsmember is not set here; it is set only when a ucs_user element is present.
            item.setIs_member(true);

            DebugLogger.LogUtil.debug(logTag, "@parseSOAPStringToInstance : find organization member item");
          }
        } else if (eventType == XmlPullParser.TEXT) {
          String text = xpp.getText();

          if (text != null) {
            text = text.trim();
          }

          if ("user_key".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setMember_key(Integer.parseInt(text));
            }
          } else if ("ucs_user".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              // Only the integer 1 gives true; 0, 2 or any other integer gives false.
              item.setIs_ucsmember((Integer.parseInt(text) == 1) ? true : false);
            }
          } else if ("first_name".equals(name)) {
            if (item != null) {
              item.setFirst_name(text);
            }
          } else if ("nickname".equals(name)) {
            if (item != null) {
              item.setNick_name(text);
            }
          } else if ("master_desktop_phone".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setIs_master_desktop_phone((Integer.parseInt(text) == 1) ? true : false);
            }
          } else if ("desktop_phone1".equals(name)) {
            if (item != null) {
              item.setDesktop_phone1(text);
            }
          } else if ("desktop_phone2".equals(name)) {
            if (item != null) {
              item.setDesktop_phone2(text);
            }
          } else if ("desktop_phone3".equals(name)) {
            if (item != null) {
              item.setDesktop_phone3(text);
            }
          } else if ("cellular_phone".equals(name)) {
            if (item != null) {
              item.setCellular_phone(text);
            }
          } else if ("email_address1".equals(name)) {
            if (item != null) {
              item.setEmail_address1(text);
            }
          } else if ("home_telephone".equals(name)) {
            if (item != null) {
              item.setHome_telephone(text);
            }
          } else if ("home_address".equals(name)) {
            if (item != null) {
              item.setHome_address(text);
            }
          } else if ("office_name".equals(name)) {
            if (item != null) {
              item.setOffice_name(text);
            }
          } else if ("office_title".equals(name)) {
            if (item != null) {
              item.setOffice_title(text);
            }
          } else if ("office_telephone".equals(name)) {
            if (item != null) {
              item.setOffice_telephone(text);
            }
          } else if ("office_fax".equals(name)) {
            if (item != null) {
              item.setOffice_fax(text);
            }
          } else if ("office_address".equals(name)) {
            if (item != null) {
              item.setOffice_address(text);
            }
          } else if ("department_key".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              // A member's department_key is stored as its parent_key. findMyOrganization and the
              // saved parent_key column use it to place the member under that department.
              item.setParent_key(Integer.parseInt(text));
            }
          } else if ("homepage_url".equals(name)) {
            if (item != null) {
              item.setHomepage_url(text);
            }
          } else if ("position_name".equals(name)) {
            if (item != null) {
              item.setPosition_name(text);
            }
          } else if ("position_priority".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setPosition_priority(Integer.parseInt(text));
            }
          } else if ("tenant_prefix".equals(name)) {
            if (item != null) {
              item.setTenant_prefix(text);
            }
          } else if ("pbx_system_key".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setPbx_system_key(Integer.parseInt(text));
            }
          } else if ("registered".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              // Parsed as boolean text: "true" in any letter case gives 1, anything else gives 0,
              // so "1" is stored as 0.
              item.setIs_registered((Boolean.parseBoolean(text)) ? 1 : 0);
            }
          } else if ("subscribed".equals(name)) {
            if ((!TextUtils.isEmpty(text)) && (item != null)) {
              item.setIs_subscribed((Boolean.parseBoolean(text)) ? 1 : 0);
            }
          }
        } else if (eventType == XmlPullParser.END_TAG) {
          name = "";
          if ("merged_userinf".equals(xpp.getName())) {

            // The department name is filled in before the item is stored, using the department
            // list parsed earlier.
            findMyOrganization(item);

            this.memberItems.add(item);

            DebugLogger.LogUtil.debug(logTag, "@parseSOAPStringToInstance : add organization member item complete -> size ["
                + this.memberItems.size() + "]");
          }
        }

        eventType = xpp.next();

        // checking logoff status
        if (!PhoneService.getLogonState().equals(AppConnectionManager.LogonStatus.INIT)) {
          Thread.sleep(0, 1);
        } else {
          DebugLogger.LogUtil.error(logTag, "@parseSOAPStringToInstance : service INIT");

          throw new InterruptedException("service INIT");
        }
      }
    } else {
      // An unknown function name is only logged; nothing is parsed, no exception is thrown and
      // both lists stay as they were.
      DebugLogger.LogUtil.error(logTag, "@parseSOAPStringToInstance : invalid function [" + function + "]");
    }
  }

  /**
   * Inserts one organization row per item, building the columns according to which listing the
   * items came from. The logon state is checked before each insert, and a return to INIT throws
   * InterruptedException with the earlier rows already written. A null or empty list is only
   * logged.
   */
  private void saveOrganizationInfoToDb(String function, ArrayList itemList) throws InterruptedException {
    DebugLogger.LogUtil.debug(logTag, "@saveOrganizationInfoToDb : function [" + function + "]");

    if (itemList != null) {
      if (itemList.size() > 0) {
        for (int i = 0; i < itemList.size(); i++) {
          // checking logoff status
          if (!PhoneService.getLogonState().equals(AppConnectionManager.LogonStatus.INIT)) {
            Thread.sleep(0, 1);
          } else {
            DebugLogger.LogUtil.error(logTag, "@saveOrganizationInfoToDb : service INIT");

            throw new InterruptedException("service INIT");
          }
          
          OrganizationItem item = (OrganizationItem) itemList.get(i);

          ContentValues values = new ContentValues();

          // Department rows carry only the department columns plus the two membership flags, which
          // are false for these items.
          if ("get_Organization_DataString".equals(function)) {
            values.put("department_key", item.getDepartment_key());
            values.put("parent_key", item.getParent_key());
            values.put("office_department", item.getOffice_department());
            values.put("department_order", item.getDepartment_order());
            values.put("is_member", item.isIs_member());
            values.put("is_ucsmember", item.isIs_ucsmember());
          } else if ("get_UserInfo_DataString".equals(function)) {
            // Member rows go to the same insertOrganization call as department rows; the is_member
            // value set during parsing tells the two kinds apart.
            values.put("member_key", item.getMember_key());
            values.put("first_name", item.getFirst_name());
            values.put("nickname", item.getNick_name());
            values.put("desktop_phone1", item.getDesktop_phone1());
            values.put("desktop_phone2", item.getDesktop_phone2());
            values.put("desktop_phone3", item.getDesktop_phone3());
            // Each phone number is stored twice: once as received and once, in its _dgt column, as
            // converted by convertPhoneDialpadDigits.
            values.put("desktop_phone1_dgt", CommonUtils.convertPhoneDialpadDigits(item.getDesktop_phone1()));
            values.put("desktop_phone2_dgt", CommonUtils.convertPhoneDialpadDigits(item.getDesktop_phone2()));
            values.put("desktop_phone3_dgt", CommonUtils.convertPhoneDialpadDigits(item.getDesktop_phone3()));
            values.put("cellular_phone", item.getCellular_phone());
            values.put("cellular_phone_dgt", CommonUtils.convertPhoneDialpadDigits(item.getCellular_phone()));
            values.put("email_address1", item.getEmail_address1());
            values.put("home_telephone", item.getHome_telephone());
            values.put("home_telephone_dgt", CommonUtils.convertPhoneDialpadDigits(item.getHome_telephone()));
            values.put("home_address", item.getHome_address());
            values.put("office_name", item.getOffice_name());
            // The column is named official_title, while the XML element and the getter use
            // office_title.
            values.put("official_title", item.getOffice_title());
            values.put("office_department", item.getOffice_department());
            values.put("office_telephone", item.getOffice_telephone());
            values.put("office_telephone_dgt", CommonUtils.convertPhoneDialpadDigits(item.getOffice_telephone()));
            values.put("office_fax", item.getOffice_fax());
            values.put("office_address", item.getOffice_address());
            values.put("parent_key", item.getParent_key());
            values.put("position_priority", item.getPosition_priority());
            values.put("is_member", item.isIs_member());
            values.put("is_ucsmember", item.isIs_ucsmember());
            values.put("position_name", item.getPosition_name());
            values.put("tenant_prefix", item.getTenant_prefix());
            values.put("pbx_system_key", item.getPbx_system_key());
            values.put("registered", item.getIs_registered());
            values.put("subscribed", item.getIs_subscribed());
          } else {
            DebugLogger.LogUtil.error(logTag, "@saveOrganizationInfoToDb : invalid function [" + function + "]");
          }

          // The insert result is only logged; the loop goes on to the next item whatever it
          // returns.
          long result = dbAdapter.insertOrganization(values);

          DebugLogger.LogUtil.debug(logTag, "@saveOrganizationInfoToDb : insert row ID result ? [" + result + "]");
        }
      } else {
        DebugLogger.LogUtil.error(logTag, "@saveOrganizationInfoToDb : itemList is empty");
      }
    } else {
      DebugLogger.LogUtil.error(logTag, "@saveOrganizationInfoToDb : itemList is null");
    }
  }

  /**
   * Requests the department listing, passes the first result property through
   * decompressSOAPStringBase64 and parses the returned XML into organizationItems. Any failure
   * along the way propagates to run(). run() calls this before the user request, so the department
   * list is ready when members are matched.
   */
  private void runGetOrganizationString() throws Exception {

    String temp;

    AndroidHttpTransport transportSE = null;
    HttpsTransportSE transportSETLS = null;

    try {
      // This request carries no properties, unlike the count request.
      SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_Organization_DataString");
      SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      soapEnvelope.dotNet = true;
      soapEnvelope.setOutputSoapObject(request);
      soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

      if (useTls) {
        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : using TLS");

        transportSETLS = new HttpsTransportSE(this.serverIp, this.tlsPort,
            "/ucs/basicservice.asmx", 5000);

        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : mWebServerIP [" + this.serverIp
            + "] WS_PORT_TLS [" + this.tlsPort
            + "] WS_FILE [/ucs/basicservice.asmx]");
        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : using TLS -> port ["
            + transportSETLS.getPort() + "]");

        transportSETLS.call("http://LG-Nortel.BCS.Application.UCS/get_Organization_DataString", soapEnvelope);
      } else {
        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : not using TLS");

        transportSE = new AndroidHttpTransport("http://" + this.serverIp + ":" + this.httpPort
            + "/ucs/basicservice.asmx");

        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : http://" + this.serverIp + ":" + this.httpPort
            + "/ucs/basicservice.asmx");
        DebugLogger.LogUtil.debug(logTag, "@runGetOrganizationString : not using TLS -> port ["
            + transportSE.getPort() + "]");

        transportSE.call("http://LG-Nortel.BCS.Application.UCS/get_Organization_DataString", soapEnvelope);
      }

      SoapObject response = (SoapObject) soapEnvelope.bodyIn;

      if ((response != null) && (response.getPropertyCount() > 0)) {
        temp = response.getProperty(0).toString();

        DebugLogger.LogUtil.verbose(logTag,
            "@runGetOrganizationString : length: " + temp.length());

        String decodeStr = CompressUtils.decompressSOAPStringBase64(this.sipService, temp);

        // The whole decompressed XML is written to the verbose log.
        DebugLogger.LogUtil.verbose(logTag,
            "@runGetOrganizationString : decompressedStr: " + decodeStr);

        parseSOAPStringToInstance("get_Organization_DataString", decodeStr);
      } else {
        DebugLogger.LogUtil.error(logTag, "@runGetOrganizationString : response is invalid");

        throw new Exception("response is invalid");
      }
    } finally {
      if (transportSETLS != null) {
        transportSETLS.reset();
      }
      if (transportSE != null) {
        transportSE.reset();
      }
    }
  }

  /**
   * Works like the department fetch but for the user listing, parsing into memberItems. It depends
   * on organizationItems having been filled first for department names.
   */
  private void runGetUserInfoString() throws Exception {

    String temp;
    AndroidHttpTransport transportSE = null;
    HttpsTransportSE transportSETLS = null;

    try {
      SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_UserInfo_DataString");
      SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      soapEnvelope.dotNet = true;
      soapEnvelope.setOutputSoapObject(request);
      soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

      if (useTls) {
        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : using TLS");

        transportSETLS = new HttpsTransportSE(this.serverIp, this.tlsPort,
            "/ucs/basicservice.asmx", 5000);

        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : mWebServerIP [" + this.serverIp
            + "] WS_PORT_TLS [" + this.tlsPort
            + "] WS_FILE [/ucs/basicservice.asmx]");
        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : using TLS -> port ["
            + transportSETLS.getPort() + "]");

        transportSETLS.call("http://LG-Nortel.BCS.Application.UCS/get_UserInfo_DataString", soapEnvelope);
      } else {
        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : not using TLS");

        transportSE = new AndroidHttpTransport("http://" + this.serverIp + ":" + (this.httpPort)
            + "/ucs/basicservice.asmx");

        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : http://" + this.serverIp + ":" + (this.httpPort)
            + "/ucs/basicservice.asmx");
        DebugLogger.LogUtil.debug(logTag, "@runGetUserInfoString : not using TLS -> port ["
            + transportSE.getPort() + "]");

        transportSE.call("http://LG-Nortel.BCS.Application.UCS/get_UserInfo_DataString", soapEnvelope);
      }

      SoapObject response = (SoapObject) soapEnvelope.bodyIn;

      if ((response != null) && (response.getPropertyCount() > 0)) {
        temp = response.getProperty(0).toString();

        DebugLogger.LogUtil.verbose(logTag,
            "@runGetUserInfoString : length: " + temp.length());

        // The service is passed as context to the decompression helper, as in the department
        // fetch.
        String decodeStr = CompressUtils.decompressSOAPStringBase64(this.sipService, temp);

        DebugLogger.LogUtil.verbose(logTag,
            "@runGetUserInfoString : decompressedStr: " + decodeStr);

        parseSOAPStringToInstance("get_UserInfo_DataString", decodeStr);
      } else {
        DebugLogger.LogUtil.error(logTag, "@runGetUserInfoString : response is invalid");

        throw new Exception("response is invalid");
      }
    } finally {
      if (transportSETLS != null) {
        transportSETLS.reset();
      }
      if (transportSE != null) {
        transportSE.reset();
      }
    }
  }

  /**
   * Runs the three requests in a fixed order and each in its own try, so one failure does not stop
   * the next. It then saves and reports success, or reports failure. Every outcome sends
   * is_success under what 6 to the organization handler when that handler exists.
   */
  @Override
  public void run() {
    try {
      // A failure here clears both flags, but the two steps below set them again, so in effect it
      // is only logged.
      runGetOrganizationMemberCount();
    } catch (Exception e) {
      e.printStackTrace();

      this.orgDataReceived = false;
      this.userDataReceived = false;
    }

    try {
      runGetOrganizationString();
      // The flag is set only when the call returns normally, which means the download,
      // decompression and parse all succeeded.
      this.orgDataReceived = true;
    } catch (Exception e) {
      e.printStackTrace();

      this.orgDataReceived = false;
    }

    try {
      runGetUserInfoString();
      this.userDataReceived = true;
    } catch (Exception e) {
      e.printStackTrace();

      this.userDataReceived = false;
    }

    // Both listings are required; if either fails, nothing is deleted and the old table stays as
    // it was.
    if ((this.orgDataReceived) && (this.userDataReceived)) {
      try {
        // The table is emptied before any insert. If an InterruptedException stops the save
        // midway, only the rows inserted so far remain, and the catch below zeroes the sequence
        // preferences.
        this.dbAdapter.deleteAllOrganization();

        // Departments are inserted before members.
        saveOrganizationInfoToDb("get_Organization_DataString", this.organizationItems);
        saveOrganizationInfoToDb("get_UserInfo_DataString", this.memberItems);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_success", true);

        DebugLogger.LogUtil.debug(logTag, "@run : send callback to OrganizationActivity");

        Message message = Message.obtain();
        message.what = 6;
        message.setData(bundle);

        // The handler is read from a static field and may be null; in that case no result message
        // is sent.
        if (OrganizationActivity.mOrganizationHandler != null) {
          OrganizationActivity.mOrganizationHandler.sendMessageDelayed(message, 100);
        }

        DebugLogger.LogUtil.debug(logTag, "@run : send callback to MainActivity");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.sipService);
        SharedPreferences.Editor editor = settings.edit();
        // The service's two sequence values are stored only after a complete save; every failure
        // path writes 0 to both keys instead.
        editor.putLong("org_alluser_seq_pref", this.sipService.mAllUserSeq);
        editor.putLong("org_organization_seq_pref", this.sipService.mOrganizationSeq);
        editor.commit();
      } catch (InterruptedException e) {
        DebugLogger.LogUtil.error(logTag, "@run : InterruptedException=" + e.getMessage());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.sipService);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("org_alluser_seq_pref", 0);
        editor.putLong("org_organization_seq_pref", 0);
        editor.commit();
      }
    }
    else {
      // Failure path: the same message code with is_success false, and both sequence preferences
      // zeroed.
      Bundle bundle = new Bundle();
      bundle.putBoolean("is_success", false);

      DebugLogger.LogUtil.error(logTag, "@run : xml parsing error -> isOrgDataSuccess ["
          + this.orgDataReceived + "] isUserDataSuccess ["
          + this.userDataReceived + "]");
      DebugLogger.LogUtil.debug(logTag, "@run : send callback to OrganizationActivity");

      Message message = Message.obtain();
      message.what = 6;
      message.setData(bundle);

      if (OrganizationActivity.mOrganizationHandler != null) {
        OrganizationActivity.mOrganizationHandler.sendMessageDelayed(message, 100);
      }

      DebugLogger.LogUtil.debug(logTag, "@run : send callback to MainActivity");

      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.sipService);
      SharedPreferences.Editor editor = settings.edit();
      editor.putLong("org_alluser_seq_pref", 0);
      editor.putLong("org_organization_seq_pref", 0);
      editor.commit();
    }

    // unregister this thread from the service
    if ((this.sipService != null) && (this.sipService.mWebSvcOrganizationThreadList != null)) {
      // Reached after either branch, so the thread removes itself from the service's list once its
      // work ends.
      this.sipService.mWebSvcOrganizationThreadList.remove(this);
    }
  }
}
