/*
 * Covers the plugin and rule code without playing anything: Plugin.start registering a factory
 * rated from the device rule, cap quality parsed from the system caps property, XML rule files
 * with strict and loose matching and merging, dump argument conversion, and GstConfig surviving a
 * Parcel.
 */
package com.ixraren.gstplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ixraren.gstplayer.rule.RuleInfo;
import com.ixraren.gstplayer.util.DumpUtil;
import com.ixraren.player.media.IMediaPlayerFactory;
import com.ixraren.player.media.MediaPlayerFactory;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    static RuleInfo rules(String xml) {
        RuleInfo info = new RuleInfo();
        info.init(new ByteArrayInputStream(xml.getBytes()));
        return info;
    }

    /**
     * Keys and values alternate, and an odd count throws. LinkedHashMap keeps the given order,
     * which loose matching uses to break ties between rules that match equally many keys.
     */
    static LinkedHashMap<String, String> match(String... keyValues) {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    @Test
    public void startRegistersTheFactoryRatedFromTheDeviceRule() {
        // amlogic selects the device rule that supplies the system caps checked below.
        ShadowBuild.setHardware("amlogic");
        assertEquals(0, new Plugin().start(RuntimeEnvironment.getApplication()));

        IMediaPlayerFactory factory = MediaPlayerFactory.get("gstplayer");
        assertFalse(factory.getDisplayName().isEmpty());
        assertArrayEquals(new String[] { "com.ixraren.player.PPTV_MEDIA", "com.ixraren.player.JOINT_MEDIA" },
                factory.getStaticCaps());
        assertArrayEquals(new String[] { "MediaCodec", "AdaptivePlayback; q=0.8" },
                factory.getConfigSet().getProp(GstConfig.PROP_SYSTEM_CAPS));
        // MediaCodec carries no q and gives MAIN its default of 5, AdaptivePlayback with q=0.8
        // gives PPTV_MEDIA 8, and an unknown cap rates 0.
        assertEquals(5, factory.getCapQuality("com.ixraren.player.MAIN"));
        assertEquals(8, factory.getCapQuality("com.ixraren.player.PPTV_MEDIA"));
        assertEquals(0, factory.getCapQuality("other"));
    }

    @Test
    public void capQualityParsesQAndFallsBackToDefaults() {
        GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(RuntimeEnvironment.getApplication());
        assertEquals(1, factory.getCapQuality("com.ixraren.player.JOINT_MEDIA"));
        // An unreadable q falls back to 5 for MAIN, spaces around ';' are accepted, and q=0.85
        // gives 8; with no caps at all, every cap rates 0.
        factory.getConfigSet().setProp(GstConfig.PROP_SYSTEM_CAPS, new String[] { "MediaCodec;q=x", "AdaptivePlayback ; q=0.85" });
        assertEquals(5, factory.getCapQuality("com.ixraren.player.MAIN"));
        assertEquals(8, factory.getCapQuality("com.ixraren.player.JOINT_MEDIA"));
        factory.getConfigSet().setProp(GstConfig.PROP_SYSTEM_CAPS, null);
        assertEquals(0, factory.getCapQuality("com.ixraren.player.JOINT_MEDIA"));
    }

    @Test
    public void ruleFilesParseAndFindTheBestRule() {
        RuleInfo info = rules("<rules name='n'><rule>any</rule><rule hardware='h' model='m1,m2'>hm</rule>"
                + "<rule hardware='h' platform='p'>hp</rule></rules>");
        assertEquals("n", info.getName());
        assertEquals(3, info.getRules().length);

        // Strict matching needs every key of a rule to match; m2 is in the model list, while model
        // x matches nothing and the keyless rule is never taken.
        assertArrayEquals(new String[] { "hm" }, info.findRule(match("hardware", "h", "model", "m2")).getContent());
        assertNull(info.findRule(match("hardware", "h", "model", "x")));
        // loose: most keys first, then the higher flag (earlier keys), then the empty rule
        assertArrayEquals(new String[] { "hp" },
                info.findRule(match("hardware", "h", "platform", "p", "model", "x"), false).getContent());
        // Here hm matches hardware and model, two keys, while hp matches only hardware.
        assertArrayEquals(new String[] { "hm" },
                info.findRule(match("hardware", "h", "platform", "x", "model", "m1"), false).getContent());
        // No keyed rule matches hardware z, so the keyless rule is used; an empty map returns
        // nothing, not even that rule.
        assertArrayEquals(new String[] { "any" }, info.findRule(match("hardware", "z"), false).getContent());
        assertNull(info.findRule(match(), false));
    }

    @Test
    public void mergeTakesContentOfMatchingRulesAndAddsTheOthers() {
        RuleInfo info = rules("<rules name='n'><rule hardware='h'>a,b</rule></rules>");
        // Same name and same key set, so the new content replaces the old and the count stays 1; a
        // new key set is added, a different name is ignored, and a mixed file both replaces and
        // adds.
        info.merge(rules("<rules name='n'><rule hardware='h'>c</rule></rules>"));
        assertEquals(1, info.getRules().length);
        assertArrayEquals(new String[] { "c" }, info.getRules()[0].getContent());
        info.merge(rules("<rules name='n'><rule model='m'>d</rule></rules>"));
        assertArrayEquals(new String[] { "d" }, info.findRule(match("model", "m")).getContent());
        info.merge(rules("<rules name='other'><rule>e</rule></rules>"));
        assertEquals(2, info.getRules().length);
        info.merge(rules("<rules name='n'><rule hardware='h'>x</rule><rule platform='p'>y</rule></rules>"));
        assertEquals(3, info.getRules().length);

        // files without a name, or whose rule list never closes
        RuleInfo open = rules("<rules><rule>a</rule>");
        assertNull(open.findRule(match("hardware", "h")));
        // A file with no rules list changes nothing; the unnamed file then merges into this
        // unnamed one, and loose matching returns its content b.
        open.merge(rules("<x/>"));
        open.merge(rules("<rules><rule>b</rule></rules>"));
        assertArrayEquals(new String[] { "b" }, open.findRule(match("hardware", "h"), false).getContent());
    }

    @Test
    public void dumpperArgsFollowThePath() {
        // player/rules/x gives [rules, x], with the prefix dropped and the rest split at '/';
        // neither player/a, which comes before the path, nor other contributes.
        assertArrayEquals(new String[] { "rules", "x" },
                DumpUtil.convertDumpperArgs(new String[] { "player/a", "--path=/Player", "player/rules/x", "other" }));
        // With --path=/player and a bare player argument, or with no path argument at all, the
        // result is null.
        assertNull(DumpUtil.convertDumpperArgs(new String[] { "--path=/player", "player" }));
        assertNull(DumpUtil.convertDumpperArgs(new String[] { "rules" }));
    }

    @Test
    public void configSurvivesAParcel() {
        GstConfig config = new GstConfig();
        config.setProp(GstConfig.PROP_FORCE_ENABLE, true);
        config.setProp(GstConfig.PROP_SYSTEM_CAPS, new String[] { "MediaCodec" });
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound to position 0 first, or createFromParcel would start reading
        // at the end of what was written.
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GstConfig copy = GstConfig.CREATOR.createFromParcel(parcel);
        assertSame(GstConfig.class, copy.getClass());
        assertTrue(copy.getProp(GstConfig.PROP_FORCE_ENABLE));
        assertArrayEquals(new String[] { "MediaCodec" }, copy.getProp(GstConfig.PROP_SYSTEM_CAPS));
    }
}
