/*
 * Initialises the SDK once from a Builder. It sets up the context and preferences, then takes the
 * API and front-JS keys from the builder or the manifest metadata and validates them. It writes
 * the configuration and requested features into SdkConfig, then starts the server-time fetch and
 * registration. Two static flags track progress: sInitialized becomes true early even if
 * validation fails, while ready becomes true only at the end of the constructor. The update-check
 * methods refuse to run until ready is true.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pgyer.pgyersdk.pgyerenum.Features;

import java.util.ArrayList;
import java.util.List;

import app.callback.CheckCallback;
import app.callback.CheckListener;
import app.config.AppConfig;
import app.util.MetaDataReader;
import app.util.PgyUtils;
import app.util.PrefCache;

import analytics.AnalyticsSdk;

import app.activity.SdkRegister;
import app.update2.UpdateChecker;

public class PgyerSdk {

   public static List<String> sPendingFeatures = new ArrayList<>();

   public static Context sContext;
   public static boolean sInitialized = false;
   public static boolean ready = false;

   public static boolean isInitialized() {
      return sInitialized;
   }

   public PgyerSdk(PgyerSdk.Builder builder) {
      sContext = builder.context;
      PrefCache.init(sContext);
      SdkConfig.initClientId();

      // Set before key validation, so a failed validation still stops Builder.init from trying
      // again in this process.
      sInitialized = true;

      // A key set on the builder wins; null falls back to the manifest metadata entry.
      String apiKey = builder.apiKey == null ? MetaDataReader.readString("PGYER_API_KEY", sContext) : builder.apiKey;
      if (!PgyUtils.getInstance().isValidId(apiKey)) {
         // On an invalid key, setup stops here with only a toast, and ready stays false.
         Toast.makeText(sContext, "Apikey error or null\uff0cerror code 10001", Toast.LENGTH_LONG).show();
         return;
      }

      String frontJsKey = builder.frontJsKey == null ? MetaDataReader.readString("PGYER_FRONTJS_KEY", sContext) : builder.frontJsKey;
      if (!PgyUtils.getInstance().isValidId(frontJsKey)) {
         Toast.makeText(sContext, "token error or null\uff0cerror code 10003", Toast.LENGTH_LONG).show();
         return;
      }
      SdkConfig.setApiKey(apiKey);
      SdkConfig.setFrontJsKey(frontJsKey);
      SdkConfig.setFpsThreshold(MetaDataReader.readInt("PGYER_FPS_THRESHOLD", sContext));

      String channelKey = MetaDataReader.readString("PGYER_CHALNNEL_KEY", sContext);
      if (!TextUtils.isEmpty(channelKey)) {
         SdkConfig.setChannelKey(channelKey);
      }

      // This is the builder's own list, so flags added below also appear in builder.features.
      List<String> featureList = builder.features;

      if (MetaDataReader.readBoolean("PGYER_FEATURE_CHECK_UNPDATE", sContext)) {
         String flag = Features.CHECK_UPDATE.getFlag();
         if (!featureList.contains(flag)) {
            featureList.add(flag);
         }
      }

      // Merges flags queued before construction, skipping any already present.
      if (sPendingFeatures.size() > 0) {
         for (String flag : sPendingFeatures) {
            if (!featureList.contains(flag)) {
               featureList.add(flag);
            }
         }
      }

      // Clearing makes queued flags apply only to this initialization.
      sPendingFeatures.clear();
      if (featureList.size() > 0) {
         SdkConfig.enableFeatures(featureList);
      }

      UpdateChecker.getInstance().fetchServerTime();
      SdkRegister.init();

      ready = true;
   }

   public static class Builder {
      public String frontJsKey;
      public String apiKey;
      public Context context;
      public List<String> features = new ArrayList<>();

      public PgyerSdk.Builder setContext(Context context) {
         this.context = context;
         return this;
      }

      /**
       * A second call does nothing; the start time is recorded just before construction.
       */
      public PgyerSdk.Builder init() {
         if (!PgyerSdk.isInitialized()) {
            UpdateChecker.getInstance().setStartTime(System.currentTimeMillis());
            new PgyerSdk(this);
         }
         return this;
      }
   }

   /**
    * When setup did not finish, this logs and returns instead of checking.
    */
   public static void checkUpdate(Activity activity, CheckCallback callback) {
      if (!ready) {
         PgyUtils.logNotInitialized();
         return;
      }

      AnalyticsSdk.getInstance().checkUpdateWithCallback(activity, callback);
   }

   public static void checkUpdateSilent(Activity activity, CheckListener listener) {
      if (!ready) {
         PgyUtils.logNotInitialized();
      } else {
         AnalyticsSdk.getInstance().checkUpdate(activity, listener);
      }
   }

   public static String getSdkVersion() {
      return AppConfig.version;
   }
}
