/*
 * Wraps a native GStreamer player client so it can serve as the app's MediaPlayer, and supplies
 * the factory and extensions that plug it into the player framework. The Factory constructor loads
 * a device rule into its config and decides support. startLocal then loads the native library and
 * initialises GStreamer, and create builds players. Each GstMediaPlayer forwards playback calls to
 * its GstMediaPlayerClient and turns the client's listener callbacks into base-class onPrepared,
 * onInfo, onError and similar events. Extensions rewrites the resulting native error and info
 * codes into the framework's codes. mPreSeek ties setDataSource to the first seekTo, and
 * mGstPlayerState ties together successive buffering reports.
 */
package com.ixraren.gstplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixraren.base.debug.Console;
import com.ixraren.base.debug.Dumpper;
import com.ixraren.base.debug.Log;
import com.ixraren.base.prop.PropertyManager;
import com.ixraren.base.prop.PropertySet;
import com.ixraren.base.util.reflect.ClassWrapper;
import com.ixraren.base.util.reflect.ObjectWrapper;
import com.ixraren.gstplayer.rule.RuleInfo;
import com.ixraren.gstplayer.rule.RuleManager;
import com.ixraren.gstplayer.util.DumpUtil;
import com.ixraren.gstplayerlib.jni.ExtendGstplayerListener;
import com.ixraren.gstplayerlib.jni.GstMediaPlayerClient;
import com.ixraren.gstplayerlib.jni.JNIRegistry;
import com.ixraren.player.core.PlayInfo;
import com.ixraren.player.core.PlayPackage;
import com.ixraren.player.media.DefaultMediaExtensions;
import com.ixraren.player.media.IMediaPlayerFactory;
import com.ixraren.player.media.MediaExtensions;
import com.ixraren.player.media.MediaPlayer;
import com.ixraren.player.media.RemoteMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.freedesktop.gstreamer.GStreamer;

/**
 * Gst player
 * 
 */
public class GstMediaPlayer extends MediaPlayer {
    /**
     * TAG labels log lines; DUMP_TAG is the key under which dump() registers the binder that
     * forwards to the native client's dump.
     */
    private static final String TAG = "GstMediaPlayer";
    private static final String DUMP_TAG = "mGstPlayer";

    /**
     * Private info codes sent through onInfo: duration updates come from onDurationChanged and
     * warnings from onWarning; translateInfo compares against the position code only to keep those
     * reports out of the log.
     */
    private static final int INFO_POSITION_UPDATE = 91000;
    private static final int INFO_DURATION_UPDATE = 91001;
    private static final int INFO_WARNING = 91002;
    
    private static final int ERR_URL_NULL = 92000;

    /**
     * Only STOP, BUFFERING and PLAYING are ever assigned in this class; they drive the buffering
     * start/end logic in onBuffering.
     */
    public static final int GST_PLAYER_STATE_STOP = 0;
    public static final int GST_PLAYER_STATE_BUFFERING = 1;
    public static final int GST_PLAYER_STATE_PAUSE = 2;
    public static final int GST_PLAYER_STATE_PLAYING = 3;

    /**
     * Created once in the constructor and never replaced; nearly every playback call is delegated
     * to it.
     */
    private GstMediaPlayerClient mPlayer;

    /**
     * Starts at STOP and is set back to STOP by release and reset, so the next non-100 buffering
     * report raises a buffering-start event again.
     */
    private int mGstPlayerState = GST_PLAYER_STATE_STOP;
    
    /**
     * getCaps casts the wrapped player to GstMediaPlayer, so these extensions only work on players
     * made by this factory's create.
     */
    static class Extensions extends DefaultMediaExtensions {
        // error codes
        public static final int GST_PLAYER_ERROR_UNKNOW = 0;
        /**
         * Values of the native 'what' argument of onError; translateError turns codes 0 to 3 into
         * fixed names without changing err.
         */
        public static final int GST_PLAYER_ERROR_CORE = 1;
        public static final int GST_PLAYER_ERROR_LIBRARY = 2;
        public static final int GST_PLAYER_ERROR_RESOURCE = 3;
        public static final int GST_PLAYER_ERROR_STREAM = 4;
        
        public static final String GST_PLAYER_ERROR_UNKNOW_S = "unknown";
        public static final String GST_PLAYER_ERROR_CORE_S = "core";
        public static final String GST_PLAYER_ERROR_LIBRARY_S = "library";
        public static final String GST_PLAYER_ERROR_RESOURCE_S = "resource";
        public static final String GST_PLAYER_ERROR_STREAM_S = "stream";
        
        // info codes
        public static final int MEDIA_INFO_SWITCH_SOURCE_SUCCESS = 90001;
        public static final int MEDIA_INFO_SWITCH_SOURCE_FAILED = 90002;
        
        private Factory mFactory;

        public Extensions(Factory factory, android.media.MediaPlayer player) {
            super(player);
            mFactory = factory;
        }
        
        public String[] getCaps() {
            return ((GstMediaPlayer) mPlayer).getCaps();
        }

        /**
         * Calls a static joint method by reflection on a class named by string, wrapping each
         * argument with its declared type so the right overload is found; the result is cast to
         * PlayInfo.
         */
        public PlayInfo joint(PlayPackage playPackage, PlayInfo playInfo, PlayInfo embeddedInfo) {
            ClassWrapper<?> wrap = ClassWrapper.wrap("com.ixraren.wallpaperplayer.media.GstMediaPlayer");
            return (PlayInfo) wrap.invoke("joint", new Object[] { new ObjectWrapper(IMediaPlayerFactory.class, mFactory),
                    new ObjectWrapper(PlayPackage.class, playPackage), new ObjectWrapper(PlayInfo.class, playInfo),
                    new ObjectWrapper(PlayInfo.class, embeddedInfo) });
        }
		
		/**
		 * A non-null X-GST-URL header replaces dashurl, so headers must not be null. The boolean
		 * comes from the native call; the final outcome arrives later through onSourceSwitched.
		 */
		public boolean switchSource(String dashurl,Map<String, String> headers, int index) {
            String url = headers.get("X-GST-URL");
            if(url == null) url = dashurl;
            return ((GstMediaPlayer) mPlayer).switchSource(url,index);
		}

        public long getLiveBaseTime() {
            return 0L;
        }
        
        @Override
        public String translateError(int[] err) {
            Log.e(TAG, "translateError: err" + Arrays.toString(err));
            String err_s = null;
            int what = err[0];
            int extra = err[1];
            switch (what) {
            case GST_PLAYER_ERROR_UNKNOW:
                err_s = GST_PLAYER_ERROR_UNKNOW_S;
                break;
            case GST_PLAYER_ERROR_CORE:
                err_s = GST_PLAYER_ERROR_CORE_S;
                break;
            case GST_PLAYER_ERROR_LIBRARY:
                err_s = GST_PLAYER_ERROR_LIBRARY_S;
                break;
            case GST_PLAYER_ERROR_RESOURCE:
                err_s = GST_PLAYER_ERROR_RESOURCE_S;
                break;
            case GST_PLAYER_ERROR_STREAM:
                // stream errors carry the real code in the top byte of extra
                err[0] = extra >> 24;
                // Example: extra 0x05000010 gives err {5, 16}. The shift is signed, so an extra
                // with the top bit set yields a negative err[0].
                err[1] = extra & 0xFFFFFF;
                Log.e(TAG, "translateError: stream err " + err[0] + "/" + err[1]);
                err_s = super.translateError(err);
                break;
            default:
                // Codes outside 0 to 4 reach the base class unchanged.
                err_s = super.translateError(err);
                break;
            }
            return err_s;
        }

        /**
         * Rewrites info {what, extra} in place into the framework's codes; for example
         * MEDIA_INFO_BUFFERING_END becomes what 3 with extra kept.
         */
        public void translateInfo(int[] info) {
            if (info[0] != INFO_POSITION_UPDATE) {
                Log.i(TAG, "translateInfo: " + Arrays.toString(info));
            }
            int what = info[0];
            int extra = info[1];
            switch (what) {
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                what = 1;
                break;
            case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                what = 2;
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                what = 3;
                break;
            // Code 703 keeps both what and extra unchanged.
            case 703:
                break;
            case android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                what = 107;
                break;
            case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                what = 108;
                break;
            // Code 900 is treated the same as an unsupported subtitle and becomes 104.
            case 900:
            case android.media.MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                what = 104;
                break;
            case android.media.MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                what = 105;
                break;
            case Extensions.MEDIA_INFO_SWITCH_SOURCE_SUCCESS:
                what = 10000;
                extra = 0;
                break;
            // Any nonzero failure result becomes -1. Since onSourceSwitched reports FAILED only
            // for nonzero results, a failure from result 3 ends as {10000, -1} and a success as
            // {10000, 0}.
            case Extensions.MEDIA_INFO_SWITCH_SOURCE_FAILED:
                what = 10000;
                extra = extra == 0 ? 0 : -1;
                break;
            default:
                // Unlisted codes move into extra and what becomes 0. For example
                // INFO_DURATION_UPDATE {91001, 5000} becomes {0, 91001}, so the original extra is
                // dropped.
                extra = what;
                what = 0;
                break;
            }
            info[0] = what;
            info[1] = extra;
        }
    }
    
    /**
     * Besides creating players, it answers the framework's support, probe and capability queries
     * from the rule-loaded system caps in mConfig.
     */
    public static class Factory extends RemoteMediaPlayer.Factory {
        private static final String CONFIG_NAME = "gstplayer";
        private static final String SYS_CAP_MEDIA_CODEC = "MediaCodec";
        private static final String SYS_CAP_ADAPTIVE_PLAYBACK = "AdaptivePlayback";
        private static final String[] sCaps = { "com.ixraren.player.PPTV_MEDIA", "com.ixraren.player.JOINT_MEDIA" };

        private Context mContext;
        private GstConfig mConfig;
        private boolean mIsSupport;
        private JNIRegistry mRegistry;
        /**
         * Guards loadSo so it runs at most once per factory; GStreamer.init and registry
         * registration still run on every startLocal call while support holds.
         */
        private boolean mIsSoLoaded;

        public Factory(Context context) {
            super(context);
            mContext = context;
            mConfig = new GstConfig();
            // Must run before isSupported, because the support check reads the system caps the
            // rule stores in mConfig.
            loadRule(context);
            PropertyManager propertyManager = PropertyManager.getInstance();
            propertyManager.registerContext(getClass().getName(), this);
            propertyManager.register(this, CONFIG_NAME, mConfig);
            // Registration with PropertyManager happens first, so a force-enable value already set
            // in the config can take effect here.
            mIsSupport = isSupported(mContext);
        }

        public void startLocal() {
            if (mIsSupport) {
                if(!mIsSoLoaded) {
                    JNIRegistry.loadSo();
                    mIsSoLoaded = true;
                }
                // Set only when a rule entry starts with AdaptivePlayback, and before
                // GStreamer.init, so the variable is already in the environment when init runs.
                if (hasSysCap(SYS_CAP_ADAPTIVE_PLAYBACK)) {
                    JNIRegistry.setEnv("GST_AMC_ADAPTIVE_PLAYBACK", "yes", 1);
                }
                // A failure in init or registration is logged and the factory no longer reports
                // support.
                try {
                    GStreamer.init(mContext);
                    mRegistry = new JNIRegistry();
                    mRegistry.register(mContext);
                } catch (Exception e) {
                    Log.w(TAG, "startLocal", e);
                    mIsSupport = false;
                }
            }

        }

        public PropertySet getConfigSet() {
            return mConfig;
        }

        public boolean isSupport() {
            return mIsSupport;
        }

        /**
         * Undoes the two registrations made in the constructor.
         */
        public void unregisterAll() {
            PropertyManager propertyManager = PropertyManager.getInstance();
            propertyManager.unregister(this, CONFIG_NAME);
            propertyManager.unregisterContext(this);
        }

        /**
         * Returns the weight from the reflected probe method; it falls back to 0 when unsupported
         * or when the call yields null.
         */
        public int probe(String url, Map<String, String> headers) {
            if (mIsSupport) {
                ClassWrapper<?> wrap = ClassWrapper.wrap("com.ixraren.wallpaperplayer.media.GstMediaPlayer");
                Integer weight = (Integer) wrap.invoke("probe", new Object[] { new ObjectWrapper(IMediaPlayerFactory.class, this),
                        new ObjectWrapper(String.class, url), new ObjectWrapper(Map.class, headers) });
                return (weight != null) ? weight : 0;
            } else {
                return 0;
            }
        }

        /**
         * Same as the header probe, but the String-typed wrapper for mimetype selects the other
         * reflected overload.
         */
        public int probe(String url, String mimetype) {
            if (mIsSupport) {
                ClassWrapper<?> wrap = ClassWrapper.wrap("com.ixraren.wallpaperplayer.media.GstMediaPlayer");
                Integer weight = (Integer) wrap.invoke("probe", new Object[] { new ObjectWrapper(IMediaPlayerFactory.class, this),
                        new ObjectWrapper(String.class, url), new ObjectWrapper(String.class, mimetype) });
                return (weight != null) ? weight : 0;
            } else {
                return 0;
            }
        }

        @Override
        public MediaPlayer create() {
            try {
                GStreamer.engineInit();
            } catch (Exception e) {
            }
            return new GstMediaPlayer();
        }

        public MediaExtensions getExtensions(android.media.MediaPlayer player) {
            return new Extensions(this, player);
        }

        public String getDisplayName() {
            return "PPTV播放器";
        }

        public String[] getStaticCaps() {
            return sCaps;
        }

        /**
         * MAIN is rated by the MediaCodec entry with default 0; both static caps use the
         * AdaptivePlayback entry with default 1; any other cap gets 0.
         */
        public int getCapQuality(String cap) {
            if ("com.ixraren.player.MAIN".equals(cap)) {
                return getSysCapQuality(SYS_CAP_MEDIA_CODEC);
            } else if ("com.ixraren.player.PPTV_MEDIA".equals(cap)) {
                return getSysCapQuality(SYS_CAP_ADAPTIVE_PLAYBACK, 1);
            } else if ("com.ixraren.player.JOINT_MEDIA".equals(cap)) {
                return getSysCapQuality(SYS_CAP_ADAPTIVE_PLAYBACK, 1);
            }
            return 0;
        }

        /**
         * The force-enable flag overrides everything; otherwise API 16 or newer and a MediaCodec
         * caps entry are both required.
         */
        private boolean isSupported(Context context) {
            if (isForceEnable())
                return true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                return false;
            return hasSysCap(SYS_CAP_MEDIA_CODEC);
        }

        /**
         * Matches hardware, board platform and model against the MediaCodecCompatibleState rules.
         * The LinkedHashMap keeps that key order for the matcher and the log. Without a matching
         * rule, PROP_SYSTEM_CAPS keeps its GstConfig value.
         */
        private void loadRule(Context context) {
            String hardware = android.os.Build.HARDWARE;
            String platform = getSysProp("ro.board.platform");
            String model = Build.MODEL;

            LinkedHashMap<String, String> match = new LinkedHashMap<String, String>();
            match.put("hardware", hardware);
            match.put("platform", platform);
            match.put("model", model);

            android.util.Log.d(TAG, "isSupport: match:" + match.toString());
            RuleInfo.Rule rule = RuleManager.getInstance(context).matcher("MediaCodecCompatibleState", match, false);
            Log.d(TAG, "loadRule: result=" + (rule == null ? "null" : Arrays.toString(rule.getContent())));
            if (rule != null) {
                mConfig.setProp(GstConfig.PROP_SYSTEM_CAPS, rule.getContent());
            }
        }

        private boolean isForceEnable() {
            boolean forceEnable = (Boolean) mConfig.getProp(GstConfig.PROP_FORCE_ENABLE, false);
            Log.d(TAG, "forceEnable " + forceEnable);
            return forceEnable;
        }

        /**
         * Prefix match, so "MediaCodec" also matches an entry such as "MediaCodec; q=0.8".
         */
        private boolean hasSysCap(String cap) {
            String[] caps = (String[]) mConfig.getProp(GstConfig.PROP_SYSTEM_CAPS);
            if (caps != null) {
                for (String c : caps) {
                    if (c.startsWith(cap)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private int getSysCapQuality(String cap) {
            return getSysCapQuality(cap, 0);
        }

        /**
         * The first entry with the prefix decides. For example "AdaptivePlayback; q=0.75" splits
         * into two parts and gives (int)7.5 = 7. An entry without q= gives 5, and an unparsable q
         * is logged and also gives 5. No matching entry gives defQ, but null caps give 0 whatever
         * defQ is.
         */
        private int getSysCapQuality(String cap, int defQ) {
            String[] caps = (String[]) mConfig.getProp(GstConfig.PROP_SYSTEM_CAPS);
            if (caps != null) {
                for (String c : caps) {
                    if (c.startsWith(cap)) {
                        // parameters look like "q=0.8"; quality is scaled to 0..10
                        String[] params = c.split("\\s*;\\s*");
                        for (String p : params) {
                            if (p.startsWith("q=")) {
                                try {
                                    return (int) (Float.parseFloat(p.substring(2)) * 10.0f);
                                } catch (Exception e) {
                                    Log.w(TAG, "getSysCapQuality ", e);
                                }
                                break;
                            }
                        }
                        return 5;
                    }
                }
                return defQ;
            }
            return 0;
        }

        /**
         * Reads android.os.SystemProperties.get through reflection, since that class is not public
         * SDK. Because get is static, passing the class as receiver works. Any failure yields
         * "unknown".
         */
        private String getSysProp(String key) {
            String value;
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getDeclaredMethod("get", String.class);
                value = (String) get.invoke(cls, key);

            } catch (Exception e) {
                e.printStackTrace();
                value = "unknown";
            }
            return value;
        }
    }

    /**
     * mPlayerListener is a field initialiser, so it is already set when the constructor body
     * attaches it to the new client.
     */
    public GstMediaPlayer() {
        Console.getInstance().registerModule("gstplayer", this);
        mPlayer = new GstMediaPlayerClient();
        mPlayer.setPlayerListener(mPlayerListener);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        mPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
        setDataSource(context, uri, null);
    }

    /**
     * Only a non-empty X-GST-URL header activates the header path: it replaces uri and stores
     * X-SEEK_TO in mPreSeek. For example, X-SEEK_TO 30000 adds an encoded config query parameter
     * set to demux.SegmentDemuxer.init_time=30000, so the demuxer starts at that point.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {

        if(headers != null){
            String url = headers.get("X-GST-URL");
            if(!TextUtils.isEmpty(url)){
                uri= Uri.parse(url);
                mPreSeek = headers.get("X-SEEK_TO");
                if(!TextUtils.isEmpty(mPreSeek)){
                    String demuxConf = "demux.SegmentDemuxer.init_time=" + mPreSeek;
                    uri = uri.buildUpon().appendQueryParameter("config", demuxConf).build();
                }
            }
        }
        // A bare absolute path such as /sdcard/a.mp4 is given the file scheme before it reaches
        // the native client.
        if(uri.toString().startsWith("/")){
            uri = uri.buildUpon().scheme("file").build();
        }
		
        Log.d(TAG, "setDataSource " + uri.toString());
        mPlayer.setDataSource(uri.toString());
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public int getDuration() {
        // The native value is divided by 1,000,000, so 5,000,000,000 returns 5000.
        return (int) (mPlayer.getDuration() / 1000000);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getAudioSessionId() {
        // The base constructor asks for the session id before mPlayer is set.
        return mPlayer == null ? 0 : mPlayer.getAudioSessionId();
    }

    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mPlayer.addTimedTextSource(path, mimeType);
    }

    @Override
    public android.media.MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        return mPlayer.getTrackInfo();
    }

    private String mPreSeek ;
    /**
     * A seekTo that matches the stored pre-seek string is completed at once without a native seek;
     * any other value clears the pre-seek and seeks normally. The comparison is textual, so
     * "030000" would not match seekTo(30000).
     */
    @Override
    public void seekTo(int timeMs) throws IllegalStateException {

        // the initial seek was already applied through the demuxer config
        if(!TextUtils.isEmpty(mPreSeek)){

            if(mPreSeek.equals(String.valueOf(timeMs))){
                Log.d(TAG, "preSeek: " + mPreSeek +" ignore!");
                onSeekComplete();
                mPreSeek = null;
                return ;
            }
            mPreSeek = null;
        }
		
        Log.d(TAG, "seekTo: " + timeMs);
        mPlayer.seekTo(timeMs);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void selectTrack(int index) throws IllegalStateException {
        mPlayer.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        mPlayer.deselectTrack(index);
    }

    @Override
    public int getCurrentPosition() {
        // Guards like getAudioSessionId, so it stays usable while mPlayer is still null.
        return mPlayer == null ? 0 : (int) (mPlayer.getCurrentPosition() / 1000000);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer == null ? false : mPlayer.isPlaying();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Log.d(TAG, "setDisplay " + sh);
        super.setDisplay(sh);
        // A null holder passes a null surface, which detaches the native output.
        mPlayer.setDisplay(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        Log.d(TAG, "setSurface " + surface);
        super.setSurface(surface);
        mPlayer.setDisplay(surface);
    }

    @Override
    public void stop() throws IllegalStateException {
        Log.d(TAG, "stop");
        super.stop();
        mPlayer.stop();
    }

    @Override
    public void start() throws IllegalStateException {
        Log.d(TAG, "start");
        // The base class is updated before the native call. Clearing mPreSeek here means a later
        // seek to the same position after playback starts is not swallowed.
        super.start();
        mPreSeek = null;
        mPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        Log.d(TAG, "pause");
        super.pause();
        mPlayer.pause();
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        // Clears the pre-seek and the buffering state before releasing the native client, so no
        // stale value carries over.
        super.release();
        mPreSeek = null;
        mGstPlayerState = GST_PLAYER_STATE_STOP;
        mPlayer.release();
    }

    @Override
    public void reset() {
        Log.d(TAG, "reset");
        // Same cleanup as release, so a reused player starts with no pre-seek and a STOP buffering
        // state.
        super.reset();
        mPreSeek = null;
        mGstPlayerState = GST_PLAYER_STATE_STOP;
        mPlayer.reset();
    }
    
    private boolean switchSource(String url, int index) {
        return mPlayer.switchSource(url, index);
    }
    
    
    /**
     * A null or empty caps string gives null; otherwise "a;b" gives {"a", "b"}.
     */
    public String[] getCaps() {
        String caps = mPlayer.getMediaCaps();
        if(caps == null || caps.isEmpty()) return null;
        else {
            return caps.split(";");
        }
    }
    /**
     * Routes native callbacks into the base class's event methods. State changes, loaded URIs and
     * position updates are ignored.
     */
    private final ExtendGstplayerListener mPlayerListener = new ExtendGstplayerListener() {

        @Override
        public void onStreamEnd() {
        	GstMediaPlayer.this.onCompletion();
        }

        @Override
        public void onError(int err, int what, String reason) {
        	// The reason text is dropped; only err and what reach the base onError.
        	GstMediaPlayer.this.onError(err, what);
        }
        
        @Override
        public void onWarning(int err, int what, String reason) {
            // The reason is dropped; the native err travels as extra with INFO_WARNING, which
            // translateInfo later maps to what 0.
            GstMediaPlayer.this.onInfo(INFO_WARNING, err);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onRenderingStart() {
            GstMediaPlayer.this.onInfo(android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }

        @Override
        public void onPrepared() {
        	GstMediaPlayer.this.onPrepared();
        }

        @Override
        public void onSeekCompleted(long position) {
        	GstMediaPlayer.this.onSeekComplete();
        }

        @Override
        public void onStateChanged(int state) {
        }
        
        @Override
        public void onBuffering(int percent) {
            // Example: while PLAYING, a report of 40 sets BUFFERING and raises buffering start; a
            // later 70 raises nothing; 100 sets PLAYING and raises buffering end. A report of 100
            // raises the end event every time it arrives.
            if(mGstPlayerState != GST_PLAYER_STATE_BUFFERING && percent != 100) {
                mGstPlayerState = GST_PLAYER_STATE_BUFFERING;
                GstMediaPlayer.this.onInfo(android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            } else if(percent == 100){
                mGstPlayerState = GST_PLAYER_STATE_PLAYING;
                GstMediaPlayer.this.onInfo(android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
        	// Divides by 1000, not by 1,000,000 as getDuration does, then casts to int.
        	GstMediaPlayer.this.onInfo(INFO_DURATION_UPDATE, (int) ( duration / 1000));
        }
        
        @Override
        public void onUriLoaded(String uri) {
        }
        
        @Override
        public void onVideoSizeChanged(int width, int height) {
			GstMediaPlayer.this.onVideoSizeChanged(width, height);
        }
        
        @Override
        public void onUpdatePosition(long position) {
        }

        @Override
        public void onInfo(int what , int extra) {
            GstMediaPlayer.this.onInfo(what, extra);
        }



		@Override
		public void onSourceSwitched(int result) {
		     // Result 0 means success; any other result is sent with the failed code and kept as
		     // extra until translateInfo collapses it.
		     GstMediaPlayer.this.onInfo(result == 0 ? Extensions.MEDIA_INFO_SWITCH_SOURCE_SUCCESS : Extensions.MEDIA_INFO_SWITCH_SOURCE_FAILED, result);
		     Log.d(TAG, "onSourceSwitched:" + result);
		}
    };
    
    @Override
    public void dump(Dumpper dumpper) {
        super.dump(dumpper);
        RuleManager.getInstance().dump(dumpper);
        dumpper.dump(DUMP_TAG, new Binder() {
            @Override
            public void dump(FileDescriptor fd, String[] args) {
                Log.d(TAG, "dump: " + Arrays.toString(args));
                args = DumpUtil.convertDumpperArgs(args);
                mPlayer.dump(fd, args);
            };
            
            @Override
            public String toString() {
                return mPlayer.toString();
            }
        });
    }
}
