/*
 * Lazily built singleton that loads every XML rule file in the xml-player assets folder and
 * answers rule lookups by set name. getInstance(Context) creates it on the first call, and later
 * calls return the same instance and ignore their context; getInstance() returns null until then.
 * Sets sharing a name are merged into the first one registered, and matcher delegates to that
 * set's findRule.
 */
package com.ixraren.gstplayer.rule;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixraren.base.debug.Dumpable;
import com.ixraren.base.debug.Dumpper;
import com.ixraren.base.debug.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RuleManager implements Dumpable {
	private static final String TAG = "RuleManager";
	// store packageName to RuleInfo[]
	private final Map<String, RuleInfo[]> mRuleGroupWithPack = new TreeMap<String, RuleInfo[]>();
	// store ruleName to RuleInfo
	private final Map<String, RuleInfo> mRuleGroupWithName = new HashMap<String, RuleInfo>();

	private static RuleManager sInstance;

	private Context mContext;

	private RuleManager(Context context) {
		mContext = context;
		importXml(context);
	}

	/**
	 * Files are read in the order AssetManager lists them; an IOException stops the loop and skips
	 * storing the package entry. Calling this again merges the same files once more and replaces
	 * the package entry.
	 */
	public void importXml(Context context) {
		AssetManager am = context.getAssets();
		ArrayList<RuleInfo> rules = new ArrayList<RuleInfo>();
		try {
			String fileName[] = am.list("xml-player");
			for (String name : fileName) {
				RuleInfo rule = new RuleInfo();
				InputStream is = am.open("xml-player/" + name);
				rule.init(is);
				is.close();
				rules.add(rule);
				registerRuleByName(rule);
			}
			RuleInfo[] r = new RuleInfo[rules.size()];
			for (int i = 0; i < rules.size(); i++) {
				r[i] = rules.get(i);
			}
			mRuleGroupWithPack.put(context.getPackageName(), r);

		} catch (IOException e) {
			Log.w(TAG, "importXml", e);
		}
	}

	public static RuleManager getInstance() {
		return sInstance;
	}

	/**
	 * Sets without a name attribute all share the null key.
	 */
	public void registerRuleByName(RuleInfo rules) {
		RuleInfo r = mRuleGroupWithName.get(rules.getName());
		if (r == null) {
			mRuleGroupWithName.put(rules.getName(), rules);
		} else
			r.merge(rules);
	}

	/*
	 * @param name rulename @param matcher input condition @param tightened is
	 * tighten matching?
	 */
	public RuleInfo.Rule matcher(String name, LinkedHashMap<String, String> matcher, boolean tightened) {
		RuleInfo rule = mRuleGroupWithName.get(name);
		if (rule == null)
			return null;

		return rule.findRule(matcher, tightened);
	}

	public static synchronized RuleManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RuleManager(context);
		}
		return sInstance;
	}

	@Override
	public void dump(Dumpper dumpper) {
		dumpper.dump("context", mContext);
		dumpper.dump("mRuleGroupWithPack", mRuleGroupWithPack);
		dumpper.dump("mRuleGroupWithName", mRuleGroupWithName);
	}
}
