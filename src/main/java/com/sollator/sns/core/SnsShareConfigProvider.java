/*
 * Holds per-platform share configs keyed by id: updateConfig parses a JSON array of SnsShareConfig
 * with Gson and replaces the whole map, and getSnsShareConfig looks a key up in it.
 */
package com.sollator.sns.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社交平台配置发送到sns统一处理者
 * 
 */
public class SnsShareConfigProvider {

	private static SnsShareConfigProvider mSnsShareConfigProvider;
	private Map<String, SnsShareConfig> shareConfigs;

	private SnsShareConfigProvider() {
		shareConfigs = new HashMap<String, SnsShareConfig>();
	}

	public static SnsShareConfigProvider getInstance() {
		if (mSnsShareConfigProvider == null) {
			mSnsShareConfigProvider = new SnsShareConfigProvider();
		}
		return mSnsShareConfigProvider;
	}

	public void updateConfig(String configString) {
		parserConfig(configString);
	}

	/**
	 * Returns null for a null key, or for an id not present in the last parsed config.
	 */
	public SnsShareConfig getSnsShareConfig(String key) {
		if (key != null && shareConfigs.size() >= 0) {
			return shareConfigs.get(key);
		} else {
			return null;
		}

	}

	/**
	 * json的配置解析成SnsShareConfig，并且设置到shareConfigs
	 */
	private void parserConfig(String configString) {

		// Cleared first, so a null or unparsable string leaves the map empty instead of keeping
		// the old entries; a later entry with a duplicate id overwrites an earlier one.
		shareConfigs.clear();

		List<SnsShareConfig> configs = stringConvertToConfig(configString);
		if (configs != null) {
			for (SnsShareConfig snsShareConfig : configs) {
				shareConfigs.put(snsShareConfig.id, snsShareConfig);
			}
		}
	}

	private List<SnsShareConfig> stringConvertToConfig(String configs) {
		List<SnsShareConfig> shareConfigs = null;
		if (configs != null) {
			try {
				shareConfigs = new Gson().fromJson(configs,
						new TypeToken<List<SnsShareConfig>>() {
						}.getType());
			} catch (Exception e) {
				// Parse failures are only printed, and null is returned.
				e.printStackTrace();
			}
		}

		return shareConfigs;
	}
}
