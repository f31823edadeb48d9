/*
 * Fetches the app's Play Store details page with Jsoup, scrapes the text beside the "Current
 * Version" label, keeps it, and reports the outcome to a callback. init must be called before run
 * so that the context, package name and listener are set. run does blocking network I/O, so it
 * belongs on a background thread, and the callback is invoked on whatever thread runs it.
 */
package account2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.caltenix.debug.DebugLogger;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.nodes.Element;

import org.jsoup.Jsoup;

public class PlayStoreVersionGetter
  implements Runnable
{
  private static final String TAG = "GoogleVersionGetter";
  public static final String MARKET_URL = "http://market.android.com/details?id=";
  public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
  private Context context = null;
  /**
   * Stays null until a run succeeds. getVersion returns it.
   */
  private String version = null;
  private String packageName = null;
  private PlayStoreVersionGetter.VersionCallback m_Listener = null;

  /**
   * For every element whose own text contains "Current Version", takes the text of each of its
   * sibling elements in turn. The last sibling of the last match wins. Returns null when nothing
   * matches or an IOException occurs.
   */
  private String fetchPageVersion(String paramString)
  {
    DebugLogger.LogUtil.debug(TAG, "@getPackageInfoFromURL : addr [" + paramString + "]");
    try
    {
      String result = null;
      Element document = Jsoup.connect(paramString).get();
      if (document != null)
      {
        Iterator<Element> localIterator1 = document.getElementsContainingOwnText("Current Version").iterator();
        result = null;
        while (localIterator1.hasNext())
        {
          Element localElement = localIterator1.next();
          if (localElement.siblingElements() != null)
          {
            Iterator<Element> localIterator2 = localElement.siblingElements().iterator();
            while (localIterator2.hasNext())
            {
              result = localIterator2.next().text();
            }
          }
        }
      }
      return result;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      return null;
    }
  }

  @SuppressLint("DefaultLocale")
  private boolean requestVersion(Context paramContext)
  {
    if (paramContext == null)
      return false;
    try
    {
      // "phone" is Context.TELEPHONY_SERVICE. The country code is lowercased so that "CN" and "cn"
      // both hit the check below. A null code goes on to the request.
      String countryIso = ((TelephonyManager)paramContext.getSystemService("phone")).getNetworkCountryIso();
      if (countryIso != null)
      {
        countryIso = countryIso.toLowerCase();
      }
      DebugLogger.LogUtil.debug(TAG, "@request : netOperationCountry [" + countryIso + "]");
      // On a network whose country is "cn" no request is made, and run reports failure.
      if ("cn".equals(countryIso))
        return false;
      String result = fetchPageVersion("https://play.google.com/store/apps/details?id=" + packageName);
      DebugLogger.LogUtil.debug(TAG, "@request : result [" + result + "]");
      if (result == null)
      {
        DebugLogger.LogUtil.error(TAG, "@request : result is invalid");
        return false;
      }
      // version changes only on a non-null result, so a failed run keeps any earlier value.
      version = result;
      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
  }

  public String getVersion()
  {
    return version;
  }

  public void init(Context context, String packageName, PlayStoreVersionGetter.VersionCallback paramVersionCallback)
  {
    this.context = context;
    this.packageName = packageName;
    m_Listener = paramVersionCallback;
  }

  /**
   * Calls onSuccess with the scraped version, or calls onFailure in every other case: null
   * context, "cn" network, no match, or an exception. Nothing is called when no listener was
   * given.
   */
  @Override
  public void run()
  {
    if (requestVersion(context))
    {
      PlayStoreVersionGetter.VersionCallback localVersionCallback = m_Listener;
      if (localVersionCallback != null)
        localVersionCallback.onSuccess(version);
    }
    else
    {
      PlayStoreVersionGetter.VersionCallback localVersionCallback = m_Listener;
      if (localVersionCallback != null)
        localVersionCallback.onFailure();
    }
  }

  public static abstract interface VersionCallback
  {
    public abstract void onFailure();

    public abstract void onSuccess(String paramString);
  }
}
