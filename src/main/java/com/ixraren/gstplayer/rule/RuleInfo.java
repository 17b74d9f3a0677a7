/*
 * Parses one XML rule set and picks the rule that best fits a map of conditions. PropParser takes
 * the name attribute of a rules element as the set name and turns each rule child into a Rule: its
 * attributes become lowered keys mapped to comma-separated accepted values, and its text is split
 * on commas into content. findRule scores every rule through Rule.match bitmasks, and merge folds
 * a same-named set into this one.
 */
package com.ixraren.gstplayer.rule;

import android.text.TextUtils;
import android.util.Xml;

import com.ixraren.base.debug.Dumpable;
import com.ixraren.base.debug.Dumpper;
import com.ixraren.base.debug.Log;
import com.ixraren.base.prop.PropertySet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
 * 用于包含每一个xml中的属性集合
 * */
public class RuleInfo implements Dumpable {
	private static final String TAG = "RuleInfo";

	private String mName;
	private Rule[] mRules;

	public RuleInfo() {
	}

	public RuleInfo(PropertySet set) {

	}

	public RuleInfo(File xml) {
		init(xml);
	}

	public void init(File xml) {
		InputStream is = null;
		try {
			is = new FileInputStream(xml);
			init(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parse errors are logged and swallowed; the rule array is only stored at the rules end tag,
	 * so a failure before it leaves the rules unchanged. The caller closes the stream.
	 */
	public void init(InputStream is) {
		try {
			PropParser parser = new PropParser(this);
			parser.parse(is);
		} catch (Exception e) {
			Log.w(TAG, "init", e);
		}
	}

	/**
	 * Splits on commas without trimming, so "a, b" yields "a" and " b".
	 */
	protected String[] parseContent(String data) {
		return data.split(",");
	}

	private void setRule(Rule r[]) {
		mRules = r;
	}

	private void setName(String name) {
		mName = name;
	}

	public Rule findRule(LinkedHashMap<String, String> match_in) {
		return findRule(match_in, true);
	}

	/**
	 * Returns the first rule matching every input key, otherwise the candidate with the most
	 * matched keys, with ties going to the larger mask, which means matches on earlier keys. Null
	 * or empty input, no rules, or every rule returning -1 gives null.
	 */
	public Rule findRule(LinkedHashMap<String, String> match_in, boolean tightened) {
		Rule found = null;
		Rule best = null;
		Rule mr[] = getRules();
		int bestFlag = -1;
		int flag = -1;

		if (match_in == null || match_in.isEmpty() || mr == null)
			return found;

		for (Rule r : mr) {
			flag = r.match(match_in, tightened);
			if (flag != -1) {
				if (Integer.bitCount(flag) == match_in.size()) {
					found = r;
					break;
				} else {
					// Example with input {codec=h264, container=mp4} and tightened false: a rule
					// with only codec="h264,hevc" scores 0b10 = 2, and one with only
					// container="mp4" scores 0b01 = 1; both have one bit, so the codec rule wins
					// because 2 > 1.
					if (bestFlag == -1
							|| Integer.bitCount(flag) > Integer.bitCount(bestFlag)
							|| (Integer.bitCount(flag) == Integer.bitCount(bestFlag) && flag > bestFlag)) {
						bestFlag = flag;
						best = r;
					}
				}
			}
		}
		if (found == null)
			found = best;
		return found;
	}

	public Rule[] getRules() {
		return mRules;
	}

	public String getName() {
		return mName;
	}

	protected void onMimeTypeString(Rule r) {

	}

	public class Rule implements Dumpable {
		LinkedHashMap<String, String> matchers = new LinkedHashMap<String, String>();
		String[] content;

		public void addMatch(String key, String exp) {
			matchers.put(key.toLowerCase(), exp);
		}

		/**
		 * The first input key owns the highest bit (size - 1) and later keys the lower ones; a
		 * checked key whose value is not in the rule's list gives -1. Tightened mode needs the
		 * rule to define every input key, so it yields all bits or -1; loose mode skips keys the
		 * rule lacks but still spends their bit position. Input keys are compared as given, so
		 * they must be lower case to meet the lowered rule keys.
		 */
		public int match(LinkedHashMap<String, String> match_in, boolean tightened) {
			int flag = 0;
			int i = match_in.size() - 1;
			if (!tightened || matchers.keySet().containsAll(match_in.keySet())) {
				for (String k : match_in.keySet()) {

					if (tightened || matchers.containsKey(k)) {
						String[] exps = matchers.get(k).split(",");
						boolean matched = false;
						if (Arrays.asList(exps).contains(match_in.get(k))) {
							matched = true;
						}
						if (matched) {
							flag = (flag | (1 << i));
						} else {
							flag = -1;
							break;
						}
					} else {
						if (!tightened)
							i--;
						continue;
					}
					i--;
				}
			} else {
				flag = -1;
			}

			return flag;
		}

		public String[] getContent() {
			return content;
		}

		@Override
		public void dump(Dumpper dumpper) {
			dumpper.dump("matchers", matchers);
			dumpper.dump("content", content);
		}
	}

	private class PropParser {
		private RuleInfo mRuleInfo;
		private ArrayList<Rule> rules;

		public PropParser(RuleInfo ruleInfo) {
			mRuleInfo = ruleInfo;
		}

		/**
		 * Rule elements must sit inside a rules element, since the list is only created at the
		 * rules start tag; rules is matched case-sensitively at the start tag but not at the end
		 * tag, and rule in any case.
		 */
		public void parse(InputStream is) throws XmlPullParserException, NumberFormatException, IOException,
				InstantiationException, IllegalAccessException, ClassNotFoundException {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String elemName = parser.getName();
					String name = parser.getAttributeValue(null, "name");
					if ("rules".equals(elemName)) {
						rules = new ArrayList<Rule>();
						if (!TextUtils.isEmpty(name)) {
							mRuleInfo.setName(name);
						}
					} else if ("rule".equalsIgnoreCase(elemName)) {
						int cnt = parser.getAttributeCount();
						Rule r = new Rule();
						for (int i = 0; i < cnt; i++) {
							String key = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							r.addMatch(key, value);
						}
						String content = parser.nextText();
						r.content = parseContent(content);
						mRuleInfo.onMimeTypeString(r);
						rules.add(r);
					}
					break;
				case XmlPullParser.END_TAG:
					String elemNameEND = parser.getName();
					if ("rules".equalsIgnoreCase(elemNameEND)) {
						Rule r[] = new Rule[rules.size()];
						for (int i = 0; i < r.length; ++i) {
							r[i] = rules.get(i);
						}
						mRuleInfo.setRule(r);
					}

					break;
				default:
					break;
				}
			}
		}

		public String serialize() throws Exception {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			// <?xml version='1.0' encoding='UTF-8'
			// standalone='yes'?>
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", mRuleInfo.getClass().getName());
			serializePropertySet(writer, serializer, mRuleInfo);
			serializer.endTag("", mRuleInfo.getClass().getName());
			serializer.endDocument();

			return writer.toString();
		}

		private void serializePropertySet(StringWriter writer, XmlSerializer serializer, RuleInfo set)
				throws IllegalArgumentException, IllegalStateException, IOException {
			Log.e(TAG, "serializePropertySet not impl");
		}
	}

	@Override
	public void dump(Dumpper dumpper) {
		dumpper.dump("name", mName);
		dumpper.dump("rules", mRules);
	}

	public void merge(RuleInfo rule) {
		if (!TextUtils.equals(rule.mName, mName) || rule.mRules == null)
			return;
		if (mRules == null)
			mRules = new Rule[0];

		Rule[] incoming = rule.mRules;
		ArrayList<Rule> rs = new ArrayList<Rule>(Arrays.asList(mRules));
		for (Rule it : incoming) {
			boolean merged = false;
			// 寻找map_in的子集
			for (Rule item : mRules) {
				// A full loose mask means this rule defines every incoming key and lists the
				// incoming value string among its alternatives, so its content is overwritten; one
				// incoming rule can overwrite several rules. Only rules present before the merge
				// are targets, so rules appended in this loop are never overwritten.
				int flag = item.match(it.matchers, false);
				if (Integer.bitCount(flag) == it.matchers.size()) {// it is subset of item
					item.content = it.content;
					merged = true;
				}
			}
			if (!merged)
				rs.add(it);
		}
		mRules = rs.toArray(new Rule[rs.size()]);
	}
}
