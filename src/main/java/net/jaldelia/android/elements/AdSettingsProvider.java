/*
 * Builds the string settings map that AdManager reads: the resource ID of the view that hosts ads,
 * the remote settings URL, and for each of three ad networks its ID strings plus a "Y" flag, with
 * every value other than the view ID and the flags read as string resources through the activity.
 */
package net.jaldelia.android.elements;

import java.util.HashMap;
import java.util.Map;

import net.jaldelia.android.ads.AdManager;

/**
 * 広告の表示設定を提供するプロバイダです。
 *
 */
class AdSettingsProvider implements AdManager.SettingsProvider {
    final ElementsActivity activity;

    AdSettingsProvider(ElementsActivity activity){
        this.activity = activity;
    }
    @Override
    public Map<String, String> getSettings() {
        // A new map is built on each call, so changes a caller makes never carry into later
        // results; the view ID is an int resource stored as its decimal string.
        final Map<String, String> settings = new HashMap<String, String>();

        // 広告を表示したいViewのリソースIDを指定します。
        settings.put("manager_view_group_ad", String.valueOf(R.id.rlAd));
        // リモートの広告設定を参照するURLを指定します。
        settings.put("manager_ad_setting_url", activity.getString(R.string.ad_setting));

        // AdMobの場合(有効)
        {
            // AdMobのIDを設定します。
            settings.put("admob2_admob_unitId", activity.getString(R.string.admob2_unitId));
            // AdMobの設定を有効(Y)にします。
            settings.put("admob2", "Y");
        }
        // AdGenerationの場合(有効)
        {
            // AdGenerationのIDを設定します。
            settings.put("adgeneration_locationId", activity.getString(R.string.adgeneration_locationId));
            // AdGenerationの設定を有効(Y)にします。
            settings.put("adgeneration", "Y");
        }
        // nendの場合(有効)
        {
            // nendのIDを設定します。
            settings.put("nend_spotId", activity.getString(R.string.nend_spotId));
            settings.put("nend_apiKey", activity.getString(R.string.nend_apiKey));
            // nendの設定を有効(Y)にします。
            settings.put("nend", "Y");
        }

        return settings;
    }

}
