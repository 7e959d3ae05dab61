/*
 * Runs a picture-book app on one screen: pages of images with spoken clips, a listening quiz with
 * multiple choices, and a tile game with three modes, plus banner, rewarded and interstitial ads.
 * Most content comes from string and drawable resources found by built keys, through
 * getLocalizedString, which tries the key with the language index appended first, and
 * getDrawableId. Shared fields hold the state: currentItem and pageIndex for navigation, uiState
 * bits for open panels, and busyFlags and answerState, which block input while slides or answer
 * clips run. Sounds play in a chain: startSequence fills audioItems, playNextSound plays one token
 * and advanceSound steps on, and checkQuizEnd then moves the quiz forward. After navigation,
 * refreshPage redraws the background, foreground, title and music of the current item and page.
 */
package rpn.android.abc123;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ActivityBaseTask;
import app.listeners.ActivityRunnable;
import app.listeners.MediaCompletionListener;
import app.listeners.AnimationEndHandler;
import app.listeners.NoOpCallback;
import app.listeners.InterstitialAdLoadCallback;
import app.listeners.TouchListener;
import app.listeners.RewardedAdLoadCallback;
import app.listeners.ImageResetTask;
import app.listeners.TtsInitListener;

import compat.BaseActivity;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;

import client.BackgroundInitTask;
import client.ClientSettings;
import client.InitStatusCallback;
import client.MobileAdsSettingManager;
import client.SequentialInitTask;

import adsutil.AdExecutors;
import adsutil.AdFlags;
import app.touch.FlagKeys;
import adsutil.Logger;
import adsutil.StubCallback;

import interstitial.InterstitialAdUnit;
import rewarded.RewardedAdUnit;

public class MainActivity extends BaseActivity
{
	/**
	 * Link buttons; setupAdLinks tags them 9000 + link number, and itemClick turns such tags into
	 * links.
	 */
	public static final int[] adLinkIds = { R.id.btnl1, R.id.btnl2 };
	public static int adLinkCount = adLinkIds.length;
	/**
	 * A 4x4 board in row order, so a tile's position is row * 4 + column; smaller grids use the
	 * top-left part.
	 */
	public static final int[] tileImageIds = {
		R.id.btnG00, R.id.btnG01, R.id.btnG02, R.id.btnG03, 
		R.id.btnG10, R.id.btnG11, R.id.btnG12, R.id.btnG13, 
		R.id.btnG20, R.id.btnG21, R.id.btnG22, R.id.btnG23, 
		R.id.btnG30, R.id.btnG31, R.id.btnG32, R.id.btnG33 };
	public static final int tileImageCount = tileImageIds.length;
	/**
	 * One layout row per board row; rows beyond gridHeight are hidden.
	 */
	public static final int[] tileRowIds = { R.id.panel4g1, R.id.panel4g2, R.id.panel4g3, R.id.panel4g4 };
	/**
	 * One button per game mode (index mode - 1); gameClick hides the button of the running mode.
	 */
	public static final int[] gridSizeButtonIds = { R.id.btnGX1, R.id.btnGX2, R.id.btnGX3 };
	public static final int gridSizeButtonCount = gridSizeButtonIds.length;
	/**
	 * Language names, indexed by language index - 1 for the missing-file toast.
	 */
	public static final int[] nameStringIds = { R.string.name1, R.string.name2, R.string.name3 };
	/**
	 * Two rows of three answer buttons; setupQuiz maps the used choices onto them through
	 * choiceButtonIds.
	 */
	public static final int[] answerButtonIds = {
		R.id.btnA00, R.id.btnA01, R.id.btnA02, 
		R.id.btnA10, R.id.btnA11, R.id.btnA12 };
	public static final int answerButtonCount = answerButtonIds.length;
	public TextToSpeech tts;
	/**
	 * Tab-split tokens of the current quiz or game; quiz and game codes index into this array.
	 */
	public String[] answerTokens;
	/**
	 * Clip tokens played in order by playNextSound; tokenIndex and tokenTotal walk through them.
	 */
	public String[] audioItems;
	/**
	 * Clip tokens played before (soundPrefix) and after (soundSuffix) the page clip, each already
	 * joined with a tab.
	 */
	public String soundPrefix;
	/**
	 * 1 when prefix and suffix clips are added to page sounds outside a quiz; kept in prefs under
	 * "ini".
	 */
	public int iniFlag;
	public String soundSuffix;
	public String pageKey;
	public String pageKeyCurrent;
	public String pageSubKey;
	public String titleText;
	public SharedPreferences prefs;
	public SecureRandom random;
	public MediaPlayer sfxPlayer;
	public MediaPlayer bgmPlayer;
	public Toast toast;
	public Runnable pendingRunnable;
	public Bitmap sourceBitmap;
	public Bitmap croppedBitmap;
	public AdView bannerAd;
	public RewardedAdUnit rewardedAd;
	public InterstitialAdUnit interstitialAd;
	public String appVersion;
	public int swipeSetting;
	/**
	 * Number in the asset name bgmusic<n>.m4a; a negative value means a page stopped the music.
	 */
	public int bgmTrack = 0;
	/**
	 * Music level 0..10, kept under "musicvol".
	 */
	public int musicVolume = 2;
	/**
	 * Language index appended to resource keys; 0 turns clips off and 3 uses the file the user
	 * picked.
	 */
	public int langIndex = 1;
	public int defaultLangIndex = 1;
	public int sampleSizeHint = 0;
	/**
	 * Bit flags: 1 info panel, 4 text menu, 0x10 image menu, 8 a page shown, 0x20 quiz, 0x40 game;
	 * 0 is the home page.
	 */
	public int uiState = 0;
	public int animOffset = 0;
	/**
	 * Below 1000 a book item, 990 the exit menu, and 1000 or more a quiz item whose thousands hold
	 * the chapter.
	 */
	public int currentItem = 0;
	public int pageIndex = 1;
	public int navigateFlag = 0;
	/**
	 * Panels already shown once; animatePanel only makes a panel visible the first time its flag
	 * is used.
	 */
	public int visibilityFlags = 0;
	/**
	 * Custom background number, 0 for the page's own background; editClick cycles it.
	 */
	public int cbgIndex = 0;
	/**
	 * 1 while a clip plays, 0 when stopped, -1 when a sequence has run to its end.
	 */
	public int sfxState = 0;
	public int launchCount = 0;
	public int tapCount = 0;
	/**
	 * Item whose menu image is loaded, or -1; a restored state adds 1000 so menuClick reloads it.
	 */
	public int lastMenuItem = -1;
	/**
	 * Size of the image menu panel, taken when it closes; handleMenuHit maps touches with it.
	 */
	public int viewWidth = -1;
	public int viewHeight = -1;
	public int panelOffsetX = 0;
	public int panelOffsetY = 0;
	public int gridCols = 0;
	public int gridRows = 0;
	public int cellWidth = 0;
	public int cellHeight = 0;
	public int maxIndex = 0;
	/**
	 * Bit 1 is set while the info panel fades out and bit 2 while a panel slides; isBusy reports
	 * busy until both clear.
	 */
	public int busyFlags = 0;
	/**
	 * 1 while an intro or answer clip plays; checkQuizEnd acts on it and clears it.
	 */
	public int answerState = 0;
	public int chapter = 0;
	public int questionIndex = 0;
	public int bgImageId = 0;
	public int startIndex = 0;
	public int tokenCount = 0;
	public int cardCount = 0;
	public int choiceCount = 0;
	public int quizType = 0;
	public int correctCount = 0;
	public int bgId = 0;
	public int pageAnimType = 1;
	public int gameLevel = 1;
	public int gameMode = 0;
	public int lastGameMode = -1;
	public int score = 0;
	public int memoryDelay = 0;
	/**
	 * Tile game picks; in the memory and swap modes an odd value means one pick is waiting for its
	 * partner.
	 */
	public int flipCount = 0;
	/**
	 * One more than the position of a tile waiting to be covered again; nonzero blocks gameClick.
	 */
	public int lockedTile = 0;
	public int firstPickChar = 0;
	/**
	 * Memory and swap modes: position of the waiting pick, or -1. Find mode: misses since the last
	 * hit.
	 */
	public int firstPickIndex = -1;
	public int matchedCount = 0;
	/**
	 * Hints left in find mode; -1 means no hint symbols are shown.
	 */
	public int hintsLeft = -1;
	/**
	 * Board width and height in tiles, each kept within 2..4 when a game starts.
	 */
	public int gridWidth = 3;
	public int gridHeight = 4;
	/**
	 * Code of the image shown on each of the 16 board positions.
	 */
	public char[] tileCodes = new char[tileImageCount];
	/**
	 * Crop rectangle as left, top, width and height in thousandths of the source image.
	 */
	public int[] tileRect = new int[4];
	public long lastAdTime = 0L;
	/**
	 * Negative until the first check; maybeShowRewardedAd then sets it two minutes back.
	 */
	public long lastRewardedAdTime = -1L;
	public long lastInterstitialTime = -1L;
	/**
	 * 0 in landscape, 1 otherwise; part of the image menu keys.
	 */
	public int landscapeFlag = 1;
	/**
	 * Quiz: question order as token indexes. Game: pick count per position, with 'd' marking a
	 * matched tile.
	 */
	public char[] answerCodes = new char[50];
	/**
	 * Used-token marks for shuffleCodes; in find mode, the order in which codes are asked.
	 */
	public char[] seenFlags = new char[100];
	public char[] choiceCodes = new char[10];
	public int[] choiceButtonIds = new int[10];
	/**
	 * Index 0 is the colour of a chosen answer; index n + 1 is the colour of choice n.
	 */
	public int[] choiceColors = new int[11];
	public int tokenIndex = 0;
	public int tokenTotal = 0;
	public Handler handler = new Handler();
	/**
	 * Path of a user-picked sound file with "*" where the clip token goes.
	 */
	public String mp3Path = "";

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the saved page state before the fields below are set.
		if (savedInstanceState != null)
		{
			onRestoreInstanceState(savedInstanceState);
		}
		this.prefs = getSharedPreferences("rpn.android.abc123", MODE_PRIVATE);
		this.langIndex = 1;
		this.defaultLangIndex = 1;
		this.mp3Path = this.prefs.getString("mp3", "");		
		// Counts launches in prefs; the count is read back before it is raised.
		this.launchCount = this.prefs.getInt("num", 0);
		this.prefs.edit().putInt("num", this.launchCount + 1).apply();

		setContentView(R.layout.activity_main);
		Resources res = getResources();

		if (this.sfxPlayer == null)
		{
			this.sfxPlayer = new MediaPlayer();
		}
		if (this.bgmPlayer == null)
		{
			this.bgmPlayer = new MediaPlayer();
		}
		this.sfxPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		
		findViewById(R.id.panel1).setOnTouchListener(new PanelTouchListener(this, this));
		
		findViewById(R.id.smenu01).setOnTouchListener(new TouchListener(this));
	
		// Reads the stored music level, clamps it to 0..10 and applies the same volume formula as
		// musicClick.
		if (this.musicVolume >= 0)
		{
			this.musicVolume = this.prefs.getInt("musicvol", 2);
			if (this.musicVolume > 10) { this.musicVolume = 10; }
			if (this.musicVolume < 0) { this.musicVolume = 0; }
			// The music starts at the stored level, as musicClick sets it.
			float volume = Math.max(0f, Math.min(1f, getViewTag(findViewById(R.id.btnF)) * this.musicVolume / 600f));
			this.bgmPlayer.setVolume(volume, volume);
		}
		// Starts the link buttons at the link number stored by the last rotation, or at 1.
		setupAdLinks(this.prefs.getInt("adsinit", 1));	
		this.iniFlag = this.prefs.getInt("ini", 1);
		// With a null view iniClick computes 1 - iniFlag and stores the opposite back, so the
		// stored flag stays and only the button's icon and tag are set.
		iniClick(null);		
		this.random = new SecureRandom();
		this.soundPrefix = "";
		this.soundSuffix = "";
		this.pageKey = "";
		// Default page slide type, used when a page has no anim_ setting; a non-number falls back
		// to 1.
		String s = getLocalizedString("page_anim");
		try
		{
			this.pageAnimType = Integer.valueOf(s);
		}
		catch (Exception ignored) { this.pageAnimType = 1; }

// ------------------------------------------

		try
		{
			// Builds the version text as versionName plus the yyyyMMdd time of the classes.dex
			// entry in the installed package; any failure leaves the plain version name or null.
			PackageManager pkgManager = getPackageManager();
			PackageInfo pkgInfo = pkgManager.getPackageInfo(getPackageName(), 0);
			this.appVersion = pkgInfo.versionName;
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			String apkPath = appInfo.sourceDir;
			ZipFile zipFile = new ZipFile(apkPath);
			ZipEntry entry = zipFile.getEntry("classes.dex");
			zipFile.close();
			Date apkDate = new Date(entry.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String dateStr = sdf.format(apkDate);
			this.appVersion = this.appVersion + "-" + dateStr;
		}
		catch (Exception ignored) {}

// ------------------------------------------

		if (this.tts == null)
		{
			this.tts = new TextToSpeech(this, new TtsInitListener(this));
		}
		
		// In landscape the sidebar is hidden, because setSidebarVisible turns every request into
		// GONE while landscapeFlag is 0.
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			this.landscapeFlag = 0;
			setSidebarVisible(View.VISIBLE);
		}
		
// ------------------------------------------

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.panelB);
		NoOpCallback initListener = new NoOpCallback();
		MobileAdsSettingManager settingManager = MobileAdsSettingManager.getInstance();
		boolean startInit = false;
		// Under the manager's lock, a later caller joins a running start as a listener, reads the
		// status once it has finished, or becomes the one that starts it.
		synchronized (settingManager.lock)
		{
			if (settingManager.isInitializing)
			{
				settingManager.listeners.add(initListener);
			}
			else if (settingManager.isInitialized)
			{
				settingManager.getInitializationStatus();
			}
			else
			{
				settingManager.isInitializing = true;
				settingManager.listeners.add(initListener);
				startInit = true;
			}
		}
		// The starting work runs outside the first lock, so other callers are not held while the
		// client is set up.
		if (startInit)
		{
			// initialize the Google Mobile Ads SDK.
			synchronized (settingManager.settingManagerLock)
			{
				try
				{
					settingManager.ensureClient(this);
					settingManager.client.registerInitCallback(new InitStatusCallback(settingManager));
					settingManager.client.registerAdapterListener(new StubCallback());
				}
				catch (RemoteException e) { Logger.error("MobileAdsSettingManager initialization failed", e); }

				FlagKeys.initialize(this);

				// Both flags pick a background executor; otherwise the start runs on this thread.
				if (((Boolean) AdFlags.backgroundInit.get()) && (Boolean) ClientSettings.instance.flags.get(FlagKeys.initOnBackground))
				{
					Logger.info("Initializing on bg thread");
					AdExecutors.background.execute(new BackgroundInitTask(settingManager, this, initListener));
				}
				else if (((Boolean) AdFlags.sequentialInit.get()) && (Boolean) ClientSettings.instance.flags.get(FlagKeys.initOnBackground))
				{
					AdExecutors.sequential.execute(new SequentialInitTask(settingManager, this, initListener));
				}
				else
				{
					Logger.info("Initializing on calling thread");
					settingManager.initializeOnCallingThread(this);
				}
			}
		}
// ------------------------------------------

		this.bannerAd = new AdView(this);
		this.bannerAd.setAdUnitId("YOUR_AD_UNIT_ID_1");
		this.bannerAd.setAdListener(new ActivityBaseTask(this));
		if (this.landscapeFlag == 0)
		{
			this.bannerAd.setAdSize(AdSize.LANDSCAPE);
		}
		else
		{
			this.bannerAd.setAdSize(AdSize.PORTRAIT);
		}
		adLayout.addView(bannerAd);
		// Runs ActivityRunnable 20 ms after creation; the same field later holds the tile-reset
		// task.
		this.pendingRunnable = new ActivityRunnable(this);
		this.handler.postDelayed(this.pendingRunnable, 20L);

// ------------------------------------------

		AdRequest.Builder rewardedRequest = new AdRequest.Builder();
		RewardedAdUnit.load(this, "YOUR_AD_UNIT_ID_2", new AdRequest(rewardedRequest), new RewardedAdLoadCallback(this));
		
		AdRequest.Builder interstitialRequest = new AdRequest.Builder();
		InterstitialAdUnit.load(this, "YOUR_AD_UNIT_ID_3", new AdRequest(interstitialRequest), new InterstitialAdLoadCallback(this));

// ------------------------------------------

		try
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "myfont.ttf");
			for (int idx = 0; idx < answerButtonCount; idx++)
			{
				TextView btn = (TextView) findViewById(answerButtonIds[idx]);
				btn.setTypeface(tf);
			}
		} 
		catch (Exception ignored) {}

// ------------------------------------------

		refreshPage("", -1);
		if ((this.launchCount > -1) == false)
		{
			infoClick(null);
		}
		playBgm();
	}

	@Override
	public final void onActivityResult(int reqCode, int resCode, Intent data)
	{
		super.onActivityResult(reqCode, resCode, data);

		// Request 12 returns a background image for the page and request 13 a sound file for
		// language 3.
		if (resCode == RESULT_OK && data != null && (reqCode == 12 || reqCode == 13))
		{
			try
			{
				Uri selectedImageUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
				String selectedImagePath;
				try
				{
					// Turns the picked content URI into a file path through the DATA column.
					cursor.moveToFirst();
					selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				}
				finally { cursor.close(); }
				switch (reqCode)
				{
					case 12:
					{
						refreshPage(selectedImagePath, 1);
					} break;
					case 13:
					{
						// the last 3 characters before the extension become the "*" placeholder
						int len = selectedImagePath.length();
						// For "/music/item012.mp3" this keeps "/music/item" and ".mp3", giving
						// "/music/item*.mp3", so each clip token fills in the number.
						this.mp3Path = selectedImagePath.substring(0, len - 7) + "*" + selectedImagePath.substring(len - 4);
						this.prefs.edit().putString("mp3", this.mp3Path).apply();
						String msg = "File = " + this.mp3Path;
						showToast(msg, Toast.LENGTH_LONG);
					} break;
				}
			}
			catch (Exception ignored) {}
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// Only music is paused here; onResume restarts it unless a page stopped it.
		if (this.bgmPlayer.isPlaying())
		{
			this.bgmPlayer.pause();
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// A negative track is music that a page turned off.
		if (this.bgmTrack >= 0 && this.bgmPlayer.isPlaying() == false)
		{
			this.bgmPlayer.start();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
        // Saves screen state, current item, page and loaded menu item, in the order
        // onRestoreInstanceState reads them.
        int[] savedState = { this.uiState, this.currentItem, this.pageIndex, this.lastMenuItem };
        outState.putSerializable("item", savedState);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		int[] state = (int[]) savedInstanceState.getSerializable("item");
		try
		{
			this.uiState = state[0];
		    this.currentItem = state[1];
		    this.pageIndex = state[2];
		    // Adding 1000 flags the menu image for reloading: menuClick sees a value above 1000
		    // and loads item value % 1000.
		    this.lastMenuItem = state[3] + 1000;		    
		} 
		catch (Exception ignored) {}
		// The exit menu (990) is not restored; the app comes back on the home item.
		if (this.currentItem >= 990)
		{
			this.currentItem = 0;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Back and Menu act like the on-screen back and menu buttons, with btnX as the view.
		View button = findViewById(R.id.btnX);
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				backClick(button);
			} return true;

		    case KeyEvent.KEYCODE_MENU:
		    {
		    	menuClick(button);
		    } return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// No clip of a closed activity may end on it and turn its page.
		this.sfxPlayer.release();
		this.bgmPlayer.release();
		this.tts.shutdown();
		// Detaches drawable callbacks and removes child views across the whole tree below main0.
		View root = findViewById(R.id.main0);
        recycleViews(root);
		System.gc();
	}

	/****************************************************/

	public void infoClick(View view)
	{
		// Mask 9 allows only the info bit and the page bit; any other open panel shows a toast
		// instead.
		if (checkLockedPanel(9) == 1) return;
		
		LinearLayout panel = (LinearLayout) findViewById(R.id.panel3d);
		int animMode;
		int direction;
		// Opens the info panel with a slide in that leaves it visible, or closes it with a slide
		// out that hides it and clears bit 1.
		if (panel.getVisibility() == View.GONE)
		{
			this.uiState |= 1;
			setMenuIcon(R.drawable.ic_button_back);
			animMode = 3;
			direction = 1;
		}
		else
		{
			animMode = 1;
			direction = -1;
		}
		animatePanel(panel, animMode, 100, 400, direction, 1);
	}

	public void menuClick(View view)
	{
		LinearLayout panel = (LinearLayout) findViewById(R.id.panel3d);
		// An open info panel is hidden at once by a zero-length fade before a menu is toggled.
		if ((this.uiState & 1) != 0)
		{
			Float fromAlpha = 1f;
			Float toAlpha = 0f;
			if ((this.visibilityFlags & 1) == 0)
			{
				panel.setVisibility(View.VISIBLE);
				this.visibilityFlags |= 1;
			}
			Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
	        anim.setDuration(0);
	        anim.setFillAfter(true);
	        anim.setAnimationListener(new AnimationEndHandler(this, toAlpha, panel));
	        panel.startAnimation(anim);
			// busyFlags bit 1 is set here. Only AnimationEndHandler can clear it, so isBusy reports
			// busy until then.
			this.busyFlags |= 1;
			this.uiState &= ~1;
		}
		// Mask 28 allows the menu and page bits; calls from code (null view) skip the check.
		if (view != null && checkLockedPanel(28) == 1) return;

		int state = this.uiState;
		int showFlag = 16;
		int offset;
		int animMode;
		// Neither menu bit set means the menu opens; otherwise it closes.
		if ((state & 0x14) == 0)
		{
			if (view == findViewById(R.id.btnM))
			{
				// Opening from the menu button counts taps, may show an interstitial and rotates
				// the links every second tap.
				this.tapCount++;				
	            long curTime = System.currentTimeMillis();
	            if (this.lastInterstitialTime < 0)
	            {
	            	// Setting the last time two minutes back lets the first interstitial appear
	            	// one minute after the first check rather than three.
	            	this.lastInterstitialTime = curTime - 120000;
	            }
	            InterstitialAdUnit ad = this.interstitialAd;
	            // show the ad at most every 3 minutes
	            if (ad != null && (curTime - this.lastInterstitialTime) / 1000 >= 180)
	            {
	            	this.lastInterstitialTime = curTime;
	            	ad.show(this, new NoOpCallback());
	           	}
				if ((this.tapCount % 2) == 0)
				{
					setupAdLinks(0);
				}
			}
			setMenuIcon(R.drawable.ic_button_back);			

			// On an item with a loaded menu image, the image menu (panel3e, flag 16) opens;
			// otherwise the text menu (panel3c, flag 4).
			if (this.currentItem != 0 && this.lastMenuItem >= 0)
			{
				// Only a restored menu item, raised by 1000, is loaded here.
				if (this.lastMenuItem > 1000)
				{
					int idx = this.lastMenuItem % 1000;
					this.lastMenuItem = -1;
					loadPageImage(idx);
				}
			}
			else
			{
				showFlag = 4;
			}
			this.uiState |= showFlag;
			offset = -100;
			animMode = 3;
		}
		else
		{
			if (this.currentItem == 990)
			{			
				this.currentItem = 0;
			}
			offset = 100;
			// Closing uses the flag that is set: 4 closes the text menu, else the image menu.
			if ((state & 4) > 0)
			{
				showFlag = 4;
			}
			animMode = 1;
		}
		// -100 slides the sidebar out and hides the title while a menu opens; 100 brings both back
		// when it closes.
		setSidebarVisible(offset);
		updateTitle(offset);
		panel = (LinearLayout) findViewById(showFlag == 4 ? R.id.panel3c : R.id.panel3e);
        // The panel size is taken on close, when the panel still has its layout size.
        if (animMode == 1 && (this.viewWidth <= 0 || this.viewHeight <= 0))
        {
            this.viewWidth = panel.getWidth();
            this.viewHeight = panel.getHeight();
        }
		// Opening (mode 3) gives direction 1 and stays visible; closing (mode 1) gives direction
		// -1, which hides the panel and clears its flag.
		animatePanel(panel, animMode, 100, -400, animMode - 2, showFlag);
	}

	public void pageClick(View view)
	{
		if (isBusy() == 1) return;
		// The button's tag gives the direction: positive forward, negative back.
		int value = getViewTag(view);
		changePage(value);
	}

	public void itemClick(View view)
	{
		// A null view means a call from code after currentItem was set: only the page is redrawn
		// and its clips played.
		if (view != null)
		{
			if (isBusy() == 1) return;
			int value = getViewTag(view);
			// Link button tags are 9000 + n; n picks the link string link<n>.
			if (value > 9000)
			{
				String s = getLocalizedString("link" + (value % 1000));
				openLink(s);
				menuClick(null);
				return;
			}
			this.chapter = 0;
			this.currentItem = getViewTag(view);

			this.pageIndex = 1;
			this.navigateFlag = 1;
			menuClick(null);
			int prev = this.currentItem;
	
			// Items from 1000 up are quizzes; a quiz needs clips, so language 0 only shows a
			// toast.
			if (prev >= 1000)
			{
				if (this.langIndex == 0)
				{
					showToast(getLocalizedString("qnosound"), Toast.LENGTH_LONG);
					return;
				}
				this.uiState |= 0x20;
				setupQuiz(1);
			}
			else
			{
				loadPageImage(prev);
			}
		}
		// Redraws the page and plays its clips; startSequence(1) uses the pageKey that refreshPage
		// sets.
		refreshPage("", 0);
		startSequence(1);
	}

	public final void changePage(int dir)
	{
		// Paging works only when a plain page is shown (uiState exactly 8), never with a panel,
		// quiz or game.
		if (this.uiState != 8)
		{
			return;
		}
		// Going back from item 1, page 1 (or from the home item) is blocked.
		if (dir < 0 && this.currentItem <= 1 && this.pageIndex <= 1)
		{
			return;
		}
		boolean nextItem = false;
		int savedIdx = this.pageIndex;
		if (dir > 0)
		{
			// Forward goes to the next page if its image exists, else to page 1 of the next item.
			if (findNextPageResource() > 0)
			{
				this.pageIndex++;
			}
			else
			{
				this.pageIndex = 1;
				nextItem = true;
			}
		}
		else
		{
			if (savedIdx > 1)
			{
				this.pageIndex--;
			}
			else
			{
				this.currentItem--;
				this.pageIndex = 1;
				while (findNextPageResource() > 0)
				{
					this.pageIndex++;
				}
				this.currentItem++;
				nextItem = true;
			}
		}
		if (nextItem)
		{
			// nxt<item> or prv<item> can block the step (negative) or name a menu image to load
			// (positive).
			int tagVal = getIntSetting((dir > 0 ? "nxt" : "prv") + this.currentItem);
			if (tagVal < 0)
			{
				this.pageIndex = savedIdx;
				return;
			}
			if (tagVal > 0)
			{
				loadPageImage(tagVal);
			}
			this.currentItem += dir;
		}
		// The slide comes from the side of travel; refreshPage uses and clears animOffset.
		this.animOffset = dir > 0 ? 100 : -100;
		itemClick(null);
	}

    /**
     * Returns the drawable id of the page after the current one, or 0 if there is none.
     * Looks for item<item>_<page>[_<lang>], bg<item>_<page> or the images named in pg<item>_<page>.
     */
	public final int findNextPageResource()
	{
		int value = this.pageIndex + 1;
		// For item 3, page 1 and language 2, the keys tried are item3_2_2, item3_2, bg3_2, then
		// the images named in string pg3_2.
		String numPage = this.currentItem + "_" + value;
		String pageNum = "item" + numPage + "_" + this.langIndex;
    	int id = getDrawableId(pageNum);
    	if (id <= 0)
    	{
    		id = getDrawableId("item" + numPage);
    	}
    	if (id <= 0)
    	{
        	id = getDrawableId("bg" + numPage);
    	}
    	if (id <= 0)
    	{
			pageNum = "pg" + numPage;
	        String pageStr = getLocalizedString(pageNum);
	        if (pageStr.length() > 0)
	        {
	    		String[] pageArray = pageStr.split("\n");
	    		try
	    		{
		        	id = getDrawableId("bg" + pageArray[0]);// bg resource
		        	if (id <= 0)
		        	{  			
		        		id = getDrawableId("item" + pageArray[1] + "_" + this.langIndex);		
		        	}
		        	if (id <= 0)
		        	{   		
		        		id = getDrawableId("item" + pageArray[1]);
		        	}
	    		}
	    		catch (Exception ignored) {}
	        }    
    	}
    	return id;
	}

	public final void loadPageImage(int index)
	{
		// Item 0 has no menu image, and an item already loaded is not decoded again.
		if (index == 0 || lastMenuItem == index)
		{
			return;
		}
		ImageView sview = (ImageView) findViewById(R.id.smenu01);
		Resources res = getResources();
		String id = "sm" + index;
		// sm<n>_<orientation>img, then sm<n>img, can point to another image sm<m>; with neither
		// set, sm<n> itself is used.
		int val = getIntSetting(id + "_" + this.landscapeFlag + "img");
		if (val <= 0)
		{
			val = getIntSetting(id + "img");
		}
		int resId;
		if (val > 0)
		{
			resId = getDrawableId("sm" + val);
		}
		else
		{
			resId = getDrawableId(id);
		}
		if (resId <= 0)
		{
			lastMenuItem = -1;
		}
		else
		{
			Bitmap bg = BitmapFactory.decodeResource(res, resId);
			sview.setImageBitmap(bg);
			lastMenuItem = index;
			// Clearing gridCols marks the grid of the new image as not yet read.
			gridCols = 0;
		}
		// Also loads the prefix and suffix clips named sm<n>snd1 and sm<n>snd2.
		loadSoundNames(id);
	}

	public final void loadSoundNames(String minfo)
	{
		// The tabs make the joined string split into separate tokens: prefix "101", page "3_1" and
		// suffix "102" become "101\t3_1\t102", three clips.
		soundPrefix = getLocalizedString(minfo + "snd1");
		if (soundPrefix.length() > 0)
		{
			soundPrefix += "\t";
		}
		soundSuffix = getLocalizedString(minfo + "snd2");
		if (soundSuffix.length() > 0)
		{
			soundSuffix = "\t" + soundSuffix;
		}
	}

	/** Loads the tile image name and its crop rectangle (into tileRect) */
    public final String[] loadTileInfo(int tileIndex)
    {
    	// The tile number is the token's number, or the position + 1 when the token is not
    	// numeric.
    	int value = tileIndex + 1;
    	String sval = answerTokens[tileIndex];
    	try
    	{
    		value = Integer.valueOf(sval);
    	} catch (Exception e) {}
    	// tile_<n> holds "image\tleft\ttop\twidth\theight"; without it the image is bg<n>_1.
    	String tileInfo = getLocalizedString("tile_" + value);
    	String def = getLocalizedString("tiledef");    	
    	if (def.length() == 0)
    	{
    		// The default rectangle keeps the image minus a border of 1% on each side.
    		def = "10\t10\t980\t980";
    	}
    	if (tileInfo.length() == 0)
    	{
    		tileInfo = "bg" + value + "_1";
    	}
    	String[] infoList;
    	if (tileInfo.indexOf("\t") > 0)
    	{
    		infoList = tileInfo.split("\t");
    	}
    	else
    	{
    		tileInfo += "\t" + def;
    		infoList = tileInfo.split("\t");
    	}
    	// Fields 1..4 fill tileRect; a field that is not a number becomes 0.
    	for (int idx = 1; idx <= 4; idx++)
    	{
    		value = parseIntOr(infoList[idx], 0);
    		this.tileRect[idx - 1] = value;
    	}
    	return infoList;
    }

	/** Returns 1 if the UI is busy (animating or answering) */
	public final int isBusy()
	{
		if (this.busyFlags == 0 && this.answerState == 0)
		{
			return 0;
		}
		return 1;
	}
	
	/** Returns 1 if a panel outside the given flags is open */
	public final int checkLockedPanel(int activeFlags)
	{
		// Locked when uiState has a bit outside the mask. Example: mask 9 with uiState 0x11 leaves
		// 0x10, so a toast shows and 1 is returned.
		if (((~activeFlags) & this.uiState) == 0) return 0;
		showToast(getLocalizedString("backfirst"), Toast.LENGTH_SHORT);
		return 1;
	}

    /** Plays the looping background music */
	public final void playBgm()
	{
    	// Reset first so a new data source can be set; the track plays looping from the asset
    	// bgmusic<bgmTrack>.m4a, and a missing asset leaves the player silent.
    	this.bgmPlayer.reset();
        String filePath = String.format("%s%d.m4a", "bgmusic", Integer.valueOf(this.bgmTrack));
		try
		{
        	AssetFileDescriptor afd = getAssets().openFd(filePath);
			this.bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			this.bgmPlayer.setLooping(true);
			this.bgmPlayer.prepare();
			this.bgmPlayer.start();
		}
		catch (Exception ignored) {}
    }

	/** Starts the sound sequence: 0 toggles, 1 plays the page sounds, 2 plays audioItems */
	public final void startSequence(int soundType)
	{
		int s = soundType;
		if (s == 0)
		{
			// A toggle does nothing after a sequence has ended; otherwise 1 - sfxState stops a
			// playing sequence (1 -> 0) or starts a stopped one (0 -> 1).
			if (this.sfxState < 0) return;
			s = 1 - this.sfxState;
		}
		if (s == 1 || s == 2)
		{
    		int idx = this.currentItem % 1000;
    		// Page sounds rebuild audioItems from pageKey; on the home item the list set by the
    		// caller is kept.
    		if (s == 1 && idx > 0)
    		{
        		String key = this.pageKey;
        		// The prefix and suffix clips are added when the shortcut flag is on or in a quiz
        		// chapter.
        		if (this.iniFlag != 0 || this.chapter != 0)
        		{
    	        	key = this.soundPrefix + key + this.soundSuffix;
        		}
    			this.audioItems = key.split("\t");
    		}
			this.tokenIndex = 0;
			try
			{
				// A null audioItems makes the count 0, so playNextSound goes straight to
				// checkQuizEnd.
				this.tokenTotal = this.audioItems.length;
			}
			catch (Exception ignored) { this.tokenTotal = 0; }
    		playNextSound();
		}
		else
		{
			stopSound();
		}
	}

	public final int advanceSound()
	{
		// Returns 1 when another clip was started, 0 when the list is done.
		tokenIndex++;
		if (tokenIndex < tokenTotal)
		{
			playNextSound();
			return 1;
		}
		return 0;
	}

	public final void playNextSound()
	{
		String langName = "";
		int mode = this.langIndex;
		// Stopping first also clears the keep-screen-on flag and sets sfxState to 0.
		stopSound();
		// Language 0 plays nothing and an index past the end means the list is done; both go to
		// checkQuizEnd.
		if (tokenIndex < tokenTotal && this.langIndex != 0)
		{
			String chr = null;
			int fromAsset = 0;
			try
			{
				chr = this.audioItems[tokenIndex];
			}
			catch (Exception ignored) {}
			if (chr == null)
			{
				chr = "";
			}
			else
			{
				try
				{
					this.sfxPlayer.reset();
					boolean useAsset = true;
					if (this.langIndex == 3) // Use file selected by user
					{
						String key = this.mp3Path.replaceFirst("\\*", chr);
						File file = new File(key);
						if (file.exists())
						{
							this.sfxPlayer.setDataSource(key);
							useAsset = false;
						}
						else // fallback to default language
						{
							// The default language is used instead; the toast shows the missing
							// path and that language's name.
							mode = this.defaultLangIndex;
							String format = getLocalizedString("no_mp3file");
							try
							{
								int idx = nameStringIds[mode - 1];
								langName = getResources().getString(idx);
							}
							catch (Exception ignored) {}
							String s = String.format(format, key, langName);
							showToast(s, Toast.LENGTH_LONG);
						}
					}
					fromAsset = useAsset ? 1 : 0;
					if (useAsset)
					{
						// Assets are named item<token>-<language>.<ext>, with the extension from
						// the snd_ext string.
						String sampleName = "item" + chr + "-" + mode + "." + getLocalizedString("snd_ext");
						AssetFileDescriptor afd = getAssets().openFd(sampleName);
						this.sfxPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
					}
					this.sfxPlayer.prepare();
					this.sfxPlayer.start();
					// The screen stays on from the first clip of a sequence until stopSound.
					if (this.sfxState == 0)
					{
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					this.sfxState = 1; // 1:active / -1:ended
					return;
				}
				catch (Exception ignored) {}
			}
			// Reached when a clip could not be played or the token was null.
			int length = chr.length();
			// a missing asset sound that has a title stops the sequence here
			if (fromAsset == 1 && length > 0
					&& getLocalizedString("title" + (chr.substring(0, 1).equals("-") ? chr.substring(1, length - 1) : chr)).length() > 0)
			{
				return;
			}
			// Otherwise the failed clip is skipped; when none is left, the sequence ends (-1) and
			// the quiz is told.
			if (advanceSound() == 0)
			{
				this.sfxState = -1;
				checkQuizEnd();
			}
			return;
		}
		checkQuizEnd();
	}

	public final void stopSound()
	{
		if (this.sfxPlayer.isPlaying())
		{
			this.sfxPlayer.stop();
		}
		// Also ends the keep-screen-on period started by the first clip.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.sfxState = 0; 
	}

	/*************************************************************/

	/** Shows the page title when isShow is positive */
	public final void updateTitle(int isShow)
	{
		if (this.titleText.length() != 0 && isShow > 0)
		{
			setViewVisibility(R.id.title0, View.VISIBLE);
			setTextOf(this.titleText, R.id.title0);
		}
		else
		{
			setViewVisibility(R.id.title0, View.GONE);
		}
	}

	public void backClick(View btn)
	{
		if (isBusy() == 1) return;
		// btnX's tag holds its icon id; without the back icon (home page) the button opens the
		// exit menu as item 990.
		if (getViewTag(findViewById(R.id.btnX)) != R.drawable.ic_button_back)
		{
			this.currentItem = 990;
			loadPageImage(990);
			menuClick(findViewById(R.id.btnM));
			return;
		}
		// In the exit menu, a hit with no position matches no cell, so handleMenuHit just closes
		// the menu and resets to home.
		if (this.currentItem == 990) 
		{
            handleMenuHit(-1, -1);
            return;
		}
		int state = this.uiState;
		// Back closes the innermost layer first: menus, then the info panel, then a quiz or game.
		if ((state & 0x14) > 0)
		{
			menuClick(null);
		}
		else if ((state & 1) > 0)
		{
			infoClick(null);
		}
		else
		{
			if ((state & 0x20) > 0)
			{
				// Leaving a quiz slides out the answer panel and goes back to the chapter's item
				// without the intro (mode 0).
				this.animOffset = 0;
				animatePanel(findViewById(R.id.panel3f), 1, -50, 0, -1, 32);
				this.currentItem = this.chapter * 1000;
				setupQuiz(0);
				itemClick(null);
			}
			else
			{
				// Without a game, back from a page goes home; on the home page it does nothing.
				if ((state & 0x40) <= 0)
				{
					if ((state & 8) > 0)
					{
						resetGame();
					}
					return;
				}
				this.uiState = 0;
				animatePanel(findViewById(R.id.panel4g), 1, -50, 0, -1, 64);
				this.gameMode = 0;
				this.matchedCount = 0;
				resetGame();
				setViewVisibility(R.id.panel3c, View.INVISIBLE);
			}
			// Releases the orientation lock that gameClick sets when a game starts from the menu.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public final void resetGame()
	{
		// Returns to the home item, page 1, with all clips stopped.
		this.gameMode = 0;
		this.chapter = 0;
		this.currentItem = 0;
		this.pageIndex = 1;
		stopSound();
		refreshPage("", 0);
        setSidebarVisible(View.VISIBLE);
	}

	/** Shows or hides the sidebar; 100 / -100 animate it */
	public final void setSidebarVisible(int visible)
	{
		// Landscape always hides the sidebar without animation.
		if (this.landscapeFlag == 0)
		{
			visible = View.GONE;
		}
		
		LinearLayout panel = (LinearLayout) findViewById(R.id.panel0x);
		int state = panel.getVisibility();
		if (visible != View.VISIBLE && visible != View.GONE)
		{
			int animMode = 1;
			// 100 slides in, -100 slides out, and any other value toggles by the current
			// visibility; flag 0 leaves uiState as it is.
			if (visible == 100 || (visible != -100 && state == View.GONE))
			{
				animMode = 3;
			}
			animatePanel(panel, animMode, -100, 400, animMode - 2, 0);
			return;
		}
		panel.setVisibility(visible);
	}

	/** Prepares the quiz of the current chapter */
	public final void setupQuiz(int mode)
	{
		this.lastMenuItem = -1;
		Integer zero = 0;
		this.questionIndex = 0;
		this.correctCount = 0;
    	// A quiz item's thousands give the chapter, and q<chapter>... strings configure it.
    	this.chapter = this.currentItem / 1000;
    	String quizId = "q" + this.chapter;
		this.answerTokens = null;
		String s = getLocalizedString(quizId + "answer");
		this.answerTokens = s.split("\t");
		this.tokenCount = this.answerTokens.length;
		if (this.tokenCount < 1) return;
		
		this.bgId = getIntSetting(quizId + "bg");
		this.quizType = getIntSetting(quizId + "type");
		this.startIndex = getIntSetting(quizId + "start");
		this.cardCount = getIntSetting(quizId + "num");
		this.choiceCount = getIntSetting(quizId + "choice");		
		// The choice count is kept within 2..6, the number of answer buttons.
		if (this.choiceCount < 2)
		{
			this.choiceCount = 2;
		}
		if (this.choiceCount > answerButtonCount)
		{
			this.choiceCount = answerButtonCount;
		}
		// ansH is the layout weight of the spacer above the answers, 100 when unset.
		int value = getIntSetting(quizId + "ansH");
		if (value <= 0)
		{
			value = 100;
		}
        loadSoundNames(quizId);
		this.audioItems = null;
		// With mode 1 the intro clips q<n>snd0 play first; mode 0 comes from backClick and plays
		// no intro.
		if (mode == 1)
		{
			this.audioItems = getLocalizedString(quizId + "snd0").split("\t");
			// checkQuizEnd asks the first question once the intro has ended.
			this.answerState = 1;
		}
		View blank = findViewById(R.id.blankQ2);
		blank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, value));
		
		String result = String.format(getLocalizedString("qcorrect"), zero);
		setTextOf(result, R.id.info3b1);
		result = String.format(getLocalizedString("qwrong"), zero);
		setTextOf(result, R.id.info3b2);

		// Picks cardCount distinct token indexes as the question order.
		shuffleCodes(this.answerCodes, this.cardCount);
		// Choices fill the top row first; four choices use a 2x2 square: A00, A01, A10, A11.
		Arrays.fill(choiceButtonIds, 0);
		choiceButtonIds[0] = R.id.btnA00;
		choiceButtonIds[1] = R.id.btnA01;
		if (this.choiceCount >= 3)
		{
			choiceButtonIds[2] = R.id.btnA02;
		}
		if (this.choiceCount >= 4)
		{
			choiceButtonIds[3] = R.id.btnA10;
		}
		if (this.choiceCount >= 5)
		{
			choiceButtonIds[4] = R.id.btnA11;
		}
		if (this.choiceCount >= 6)
		{
			choiceButtonIds[5] = R.id.btnA12;
		}
		if (this.choiceCount == 4)
		{
			choiceButtonIds[2] = R.id.btnA10;
			choiceButtonIds[3] = R.id.btnA11;
		}
		float fvalue;
		String quizType = "t" + this.quizType;
		// Answer font from q<n>font, 48 sp when unset; narrow views scale it by 0.8 and use 16 sp
		// info text.
		fvalue = getIntSetting(quizId + "font");
		if (fvalue <= 0f) { fvalue = 48f; }
		float infoFontSize = 24f;
		if (this.viewWidth < 600)
		{
			fvalue *= 0.8f;
			infoFontSize = 16f;
		}
		for (int idx = 0; idx < answerButtonCount; idx++)
		{
			setViewVisibility(answerButtonIds[idx], View.GONE);
		}
		for (int idx = 0; idx < this.choiceCount; idx++)
		{
			TextView btn = (TextView) findViewById(choiceButtonIds[idx]);
			btn.setTag(Integer.valueOf(idx));
			btn.setVisibility(View.VISIBLE);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, fvalue);
		}
		TextView infoPanel = (TextView) findViewById(R.id.info3b1);
		infoPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoFontSize);
		infoPanel = (TextView) findViewById(R.id.info3b2);
		infoPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, infoFontSize);
		setViewVisibility(R.id.panel3f1, View.VISIBLE);
		setViewVisibility(R.id.panel3f2, View.VISIBLE);
		Arrays.fill(this.choiceColors, 0);
		// Backgrounds below 1000 are per chapter: chapter 2 with value 5 gives 2005.
		value = getIntSetting(quizType + "bgimg");
		this.bgImageId = value; // >= 1000 for non-generic bg. images
		if (this.bgImageId < 1000)
		{
			this.bgImageId += this.chapter * 1000;
		}		
		try
		{
			// Colours are hex strings without "#", tab separated; the first is the chosen colour,
			// the rest go to the choices.
			String colorStr = getLocalizedString(quizType + "bgcolor");
			String[] colorArr = colorStr.split("\t");
			int count = colorArr.length;
			for (int idx = 0; idx < count; idx++)
			{
				value = Color.parseColor("#" + colorArr[idx]);
				this.choiceColors[idx] = value;
			}
		}
		catch (Exception ignored)
		{
		}	
	}

	/** Draws the given part (per mille of width/height) of a drawable on the view */
	public final void setTileImage(View view, String name, int[] rect, int reload)
	{
		Resources res = getResources();
		// reload 1 decodes the image and drops it afterwards; reload 0 reuses the cached bitmap so
		// board slices share one decode.
		if (reload == 1 || this.sourceBitmap == null)
		{
			int resId = getDrawableId(name);
			int sampleSize = this.sampleSizeHint < 1 ? 1 : this.sampleSizeHint;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			this.sourceBitmap = BitmapFactory.decodeResource(res, resId, options);
		}
		int width = this.sourceBitmap.getWidth();
		int height = this.sourceBitmap.getHeight();
		// Per-mille rectangle to pixels: {10,10,980,980} on a 500x400 image crops x 5, y 4, 490
		// wide, 392 high.
		int left = rect[0] * width / 1000;
		int top = rect[1] * height / 1000;
		int cropWidth = width * rect[2] / 1000;
		int cropHeight = height * rect[3] / 1000;
		this.croppedBitmap = Bitmap.createBitmap(this.sourceBitmap, left, top, cropWidth, cropHeight);
		Canvas canvas = new Canvas(this.croppedBitmap);
		Paint paint = new Paint();
		// A 2-pixel black frame marks the tile edge.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, this.croppedBitmap.getWidth(), this.croppedBitmap.getHeight(), paint);
		if (view instanceof ImageView)
		{
			((ImageView) view).setImageBitmap(this.croppedBitmap);
		}
		else
		{
			view.setBackground(new BitmapDrawable(res, this.croppedBitmap));
		}
		this.croppedBitmap = null;
		if (reload == 1)
		{
			this.sourceBitmap = null;
		}
	}

	public void ansClick(View btn)
	{
        TextView sbtn = (TextView)btn;
        // Answers are ignored while the intro or the last answer clip plays.
        if ((this.answerState & 1) > 0) return;
        
        // Image choices (type 3) cannot take a fill colour, so the chosen one shows a row of dots
        // in the chosen colour.
        if (this.quizType == 3)
        {
        	sbtn.setTextColor(this.choiceColors[0]);
        	sbtn.setText("●●●");
        }
        else
        {
            setTileColor(btn, this.choiceColors[0]);
        }        
        btn.invalidate();
        String selItem;
        // questionIndex was already advanced by nextQuestion, so index - 1 is the current
        // question; the button tag is its choice slot.
        if (this.answerCodes[this.questionIndex - 1] == this.choiceCodes[getViewTag(btn)])
        {
        	this.correctCount++;
        	selItem = "3001";
        }
        else
        {
        	selItem = "3002";
        }
		this.audioItems = selItem.split("\t");
		// answerState 1 makes checkQuizEnd go on to the next question once the answer clip ends.
		this.answerState = 1;
        startSequence(2);
	}

	public final void checkQuizEnd()
	{
		// Clears the state first so the sequence that ends here, or a second call, cannot advance
		// the quiz again.
		int state = this.answerState;
		this.answerState = 0;
		if (state != 1) return;

		String result = String.format(getLocalizedString("qcorrect"), Integer.valueOf(this.correctCount));
		setTextOf(result, R.id.info3b1);
		result = String.format(getLocalizedString("qwrong"), Integer.valueOf(this.questionIndex - this.correctCount));
		setTextOf(result, R.id.info3b2);

        if (this.questionIndex < this.cardCount)
        {
        	nextQuestion();
        }
        else
        {
        	setTextOf(getLocalizedString("qfinal"), R.id.info3);
        	setViewVisibility(R.id.panel3f1, View.GONE);
        	setViewVisibility(R.id.panel3f2, View.GONE);
        	// 9 of 10 right (90%) plays 3003, 7 of 10 (70%) plays 3005, and 6 of 10 (60%) plays
        	// 3004.
        	int percent = this.correctCount * 100 / this.cardCount;
        	String selItem = "3003";
        	if (percent <= 60)
        	{
        		selItem = "3004";
        	}
        	else if (percent < 85)
        	{
        		selItem = "3005";
        	}
    		this.audioItems = selItem.split("\t");
    		startSequence(2);
    		// This final clip starts with answerState 0, so its end does not call nextQuestion.
    		this.questionIndex++;
        }
	}

	public final void nextQuestion()
	{
    	if (choiceCount < 2)
    	{
    		choiceCount = 2;
    	}
        // The token index of this question; questionIndex then counts it as asked.
        char index = this.answerCodes[questionIndex];
        this.questionIndex++;
        this.animOffset = 100;
        // Random choices from all tokens; shuffleCodes resets seenFlags, so an answer not among
        // them is put into a random slot.
        shuffleCodes(this.choiceCodes, this.choiceCount);
        if (this.seenFlags[index] == 0)
        {
			char ch = (char) random.nextInt(this.choiceCount);
			this.choiceCodes[ch] = index;
            this.seenFlags[index] = 1;
        }
        int prev = this.currentItem;
        String result = String.format(getLocalizedString("qtitle"), Integer.valueOf(this.questionIndex));
        setTextOf(result, R.id.info3);
        
        int value;
        // Type 1 shows colour swatches, type 3 tile images, other types token text.
        if (this.quizType != 1)
        {
            for (int idx = 0; idx < this.choiceCount; idx++)
            {
                TextView sbtn = (TextView)findViewById(this.choiceButtonIds[idx]);
                String text;
                if (this.quizType == 3)
                {
                	String[] infoList = loadTileInfo(this.choiceCodes[idx]);
                	setTileImage(sbtn, infoList[0], this.tileRect, 1);
                	text = "";
                }
                else
                {
                	text = "";
                    try
                    {
		        		text = this.answerTokens[this.choiceCodes[idx]];
                    }
                    catch (Exception ignored) {}
                    setTileColor(sbtn, this.choiceColors[idx + 1]);
                }
            	sbtn.setText(text);
            }

	        // Token "12" with startIndex 100 gives item 1112, whose page 112 refreshPage shows;
	        // q<n>bg fixes one background instead.
	        this.currentItem = parseIntOr(this.answerTokens[index], index) + this.startIndex + 1000;
	        value = this.currentItem % 1000;

			// background overridden by the quiz setting
	        if (this.bgId > 0)
	        {
	        	this.currentItem = 1000 + this.bgId;
	        }
        }
        else
        {
            for (int idx = 0; idx < this.choiceCount; ++idx)
            {
                TextView infoPanel = (TextView)findViewById(this.choiceButtonIds[idx]);
                int bgc = Color.TRANSPARENT;
                try
                {
        			String bgcStr = this.answerTokens[this.choiceCodes[idx]];
        			bgc = Color.parseColor("#" + bgcStr);
                }
                catch (Exception ignored) {}
                infoPanel.setText(" ");
                setTileColor(infoPanel, bgc);
            }
	        this.currentItem = this.bgImageId + 888;
			value = this.startIndex + this.answerCodes[this.questionIndex - 1];
        }
        this.pageKey = value + "_" + this.pageIndex;
    	String pageStr = getLocalizedString("pg" + this.pageKey);
        if (pageStr.length() > 0)
        {
			String[] pageArray = pageStr.split("\n");
    		try { this.pageKey = pageArray[2]; }
			catch (Exception ignored) {}
        }
    	startSequence(1);
    	this.pageIndex = 1;
        // refreshPage sets uiState to the quiz flag; when the item stays the same, the flag is set
        // here instead.
        if (prev != this.currentItem)
        {
            refreshPage("", 0);
        }
        else
        {
        	this.uiState |= 0x20;
        }
        // Slides the answer panel in from above and leaves it visible.
        animatePanel(findViewById(R.id.panel3f), 3, -50, 400, 1, 32);
	}

	/** Reloads the banner ad at most every 30 seconds */
	public final void loadBannerAd()
	{
		long curTime = System.currentTimeMillis();
		// lastAdTime starts at 0, so the first call always loads.
		if ((curTime - this.lastAdTime) / 1000 < 30)
		{
			return;
		}
		this.lastAdTime = curTime;
		
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest req = new AdRequest(builder);
		this.bannerAd.loadAd(req);
	}

	/** Rebuild the current content of this page. */
	public final void refreshPage(String imgPath, int targetType)
	{
		// The page number is the item without its thousands; the keys start as <page>_<pageIndex>.
		int page = this.currentItem % 1000;
		this.pageKey = this.pageKeyCurrent = page + "_" + this.pageIndex;
		this.pageSubKey = "" + this.currentItem + "_" + this.pageIndex;
		this.titleText = "";
		loadBannerAd();		
		
		int vis = View.VISIBLE;
		// Prev and next are hidden on the home page, in a quiz and in a game.
		if (page == 0 || this.chapter > 0 || this.gameMode > 0)
		{
			vis = View.INVISIBLE;
		}
		setViewVisibility(R.id.btnPrev, vis);
		setViewVisibility(R.id.btnNext, vis);
		String numPage1 = "pg" + this.pageKeyCurrent;		
        String pageStr = getLocalizedString(numPage1);
        // A pg string's lines are background key, image and title key, clip key and title; a quiz
        // takes only the background.
        if (pageStr.length() > 0)
        {
    		String[] pageArray = pageStr.split("\n");
    		try
    		{
    			this.pageKeyCurrent = pageArray[0];
    			if (this.chapter <= 0)
    			{
    	    		this.pageSubKey = pageArray[1];
    	    		this.pageKey = pageArray[2];
    	    		this.titleText = pageArray[3];
    			}
    		}
    		catch (Exception ignored) {}
        }
		if (this.titleText.length() == 0)
		{
			this.titleText = this.pageSubKey;
		}
        numPage1 = "title" + this.pageSubKey;
		this.titleText = getLocalizedString(numPage1).toUpperCase();
		updateTitle(1);
        this.swipeSetting = getIntSetting("swipe" + page);
        numPage1 = "img" + this.pageKeyCurrent;
        if (targetType != 1)
		{
			prefs.getString(numPage1, "");
		}
        Resources res = getResources();
		LinearLayout vbg = (LinearLayout)findViewById(R.id.main0);

		int pageResId;
		// A custom background is searched as drawable cbg<n>_<page>, the string of that name, the
		// string cbg<n>, then drawable cbg<n>.
		if (this.cbgIndex != 0 && page != 0)
		{
			String numPage = "cbg" + this.cbgIndex;
			String numPage2 = numPage + "_" + page;
			pageResId = getDrawableId(numPage2);
			if (pageResId <= 0)
			{
				pageResId = getDrawableId(getLocalizedString(numPage2));
			}
			if (pageResId <= 0)
			{
				pageResId = getDrawableId(getLocalizedString(numPage));
			}
			if (pageResId <= 0)
			{
				pageResId = getDrawableId(numPage);
			}
		}
		else
		{
        	pageResId = getDrawableId("bg" + this.pageKeyCurrent);
			// The bg0_1 fallback applies only when called with targetType -1, as at startup.
			if (pageResId <= 0 && targetType < 0)
			{
	        	pageResId = getDrawableId("bg0_1");				
			}
		}
        this.sourceBitmap = BitmapFactory.decodeResource(res, pageResId);
        BitmapDrawable bmd = new BitmapDrawable(res, this.sourceBitmap);
        this.sourceBitmap = null;
        // The background changes only when an image was found; a picked image path is then stored
        // under img<page key>.
        if (pageResId > 0)
        {
	        vbg.setBackground(bmd);
	        if (targetType == 1)
	        {
	        	prefs.edit().putString(numPage1, imgPath).apply();
	        }
        }

		int aniMode;
        int aniType;
        // In a quiz the page uses the quiz flag and no slide; otherwise anim_<key> (or the default
        // type) picks a 400 ms slide or none.
        if (this.questionIndex >= 1)
        {
        	aniMode = 32;
        	aniType = 0;
        }
        else
        {        
        	aniMode = 8;
            String value = getLocalizedString("anim_" + this.pageSubKey);
            int ival = parseIntOr(value, this.pageAnimType); // animation type
            aniType = ival > 0 ? 400 : 0;
        }
        // The foreground image prefers the language version, item<key>_<lang>, over item<key>.
        int srcId = getDrawableId("item" + this.pageSubKey + "_" + langIndex);
    	if (srcId <= 0)
    	{    		
    		srcId = getDrawableId("item" + this.pageSubKey);
    	}
        // bgm<page> switches the track: a negative value stops the music and is kept so onResume
        // leaves it off, and another track plays only if its asset exists.
        if (this.musicVolume >= 0)
    	{
        	String value = getLocalizedString("bgm" + page);
        	int sndIdx = parseIntOr(value, this.bgmTrack);
        	if (sndIdx != this.bgmTrack)
        	{
        		if (sndIdx < 0)
        		{
        			this.bgmPlayer.stop();
        			this.bgmTrack = sndIdx;
        		}
        		else
        		{
        			try
        			{
                    	// play only if the asset exists
            			String filePath = String.format("%s%d.m4a", "bgmusic", Integer.valueOf(sndIdx));
            			String[] files = getResources().getAssets().list("");
            			if (Arrays.asList(files).contains(filePath))
            			{
    						this.bgmTrack = sndIdx;
                			playBgm();
            			}
        			}
        			catch (Exception ignored) {}
        		}
        	}
    	}
    	
    	LinearLayout panel = (LinearLayout)findViewById(R.id.panel1);
        panel.setBackgroundResource(srcId);
        // The home item resets uiState to 0; other pages set the page or quiz flag and slide in
        // from animOffset's side.
        if (this.currentItem == 0)
        {
			this.uiState = 0;
        }
        else
        {
			this.uiState = aniMode;
	        if (this.animOffset != 0)
	        {
	        	if (aniType > 0)
	        	{
	        		animatePanel(panel, 2, this.animOffset, aniType, 1, 8);
	        	}
	        	this.animOffset = 0;
	        }
        }
        setMenuIcon(this.uiState == 0 ? R.drawable.ic_button_exit : R.drawable.ic_button_back);
	}

	public final void setMenuIcon(int resId)
	{
		ImageView sbtn = (ImageView) findViewById(R.id.btnX);
		int val = getViewTag(sbtn);
		// The tag caches the icon id so an unchanged icon is not set again; backClick also reads
		// it.
		if (val == resId) return;
		sbtn.setImageResource(resId);
		sbtn.setTag(Integer.valueOf(resId));
	}

	/** Handles a touch at (x, y) on the menu image */
    public final void handleMenuHit(int x, int y)
    {
		// Only a tap with the image menu open is handled; the tap closes it.
		if ((this.uiState & 0x10) == 0) return;

    	View cmenu = findViewById(R.id.panel3e);
    	menuClick(cmenu); // to close menu

    	int itemIndex = this.lastMenuItem; /// base of row item
        int val = -9999; /// no cell touched
      	
      	// The grid is read in thousandths of the panel size. Example: width 1000, ox 100, dx 200,
      	// nx 4, height 800, oy 0, dy 250: x 550, y 450 gives column 2, row 2, cell 2 + 2 * 4 = 10.
      	if (this.viewWidth > 0 && this.viewHeight > 0 && x >= 0 && y >= 0)
      	{
	      	String minfo = "sm" + itemIndex + "_" + this.landscapeFlag;
	      	val = getIntSetting(minfo + "max");
	      	if (val == 0)
	      	{
	          	minfo = "sm" + itemIndex;
	          	val = getIntSetting(minfo + "max");
	      	}
	      	this.maxIndex = val; /// end of row item

	      	/** num. of columns & rows */
	      	this.gridCols = getIntSetting(minfo + "nx");
	      	this.gridRows = getIntSetting(minfo + "ny");

	      	val = getIntSetting(minfo + "ox");
	      	this.panelOffsetX = val * this.viewWidth / 1000;
	      	val = getIntSetting(minfo + "oy");
	      	this.panelOffsetY = val * this.viewHeight / 1000;
	      	val = getIntSetting(minfo + "dx");
	      	this.cellWidth = val * this.viewWidth / 1000;
	      	val = getIntSetting(minfo + "dy");
	      	this.cellHeight = val * this.viewHeight / 1000;
	      	if (this.gridCols < 1) this.gridCols = 1;
	      	if (this.gridRows < 1) this.gridRows = 1;
	      	
	      	if (this.cellWidth <= 0)
	      		this.cellWidth = (this.viewWidth - this.panelOffsetX) / this.gridCols;
	      	if (this.cellHeight <= 0)
	      		this.cellHeight = (this.viewHeight - this.panelOffsetY) / this.gridRows;
	
	      	val = (x - this.panelOffsetX) / this.cellWidth;
	      	val += ((y - this.panelOffsetY) / this.cellHeight) * this.gridCols;

	      	// Cells past sm<n>max are treated as no hit.
	      	if (val < 0 || val > this.maxIndex)
	      	{
	          	val = -9999; /// don't touch any cell
	      	}
	      	else
	      	{
	      		String idxStr = getLocalizedString(minfo + "ansidx");
	      		if (idxStr.length() > 0)
	      		{
	      			String[] values = idxStr.split("\t");
	      			try
	      			{
	      	      		val = Integer.valueOf(values[val]) - itemIndex; /// offset from list head
	      			}
	      			catch (Exception e)
	      			{
	      			}
	      		}
	      	}
      	}
    	// Exit menu cells: 0 opens this app's store page, 1 the developer's store page, 2 ends the
    	// process; each link may show a rewarded ad first.
    	if (this.lastMenuItem == 990)
    	{
        	String url = "";
        	switch (val)
        	{
            	case 0:
            	{
                	lastRewardedAdTime = 0;
                	maybeShowRewardedAd();
                	url = "details?id=" + getPackageName();
            	} break;
            	case 1:
            	{
            		maybeShowRewardedAd();
                	url = "developer?id=Example+Studio";
            	} break;
        		case 2: System.exit(0); break;
    		}
    		openLink(url);
    		// After the exit menu, the app always goes back home.
    		resetGame();
    		return;
    	}
    	// A miss leaves -9999, which makes the sum negative and stops here.
    	int menuValue = this.lastMenuItem + val;
    	if (menuValue < 0) return;
    	this.pageIndex = 1;
    	this.currentItem = menuValue;
    	this.animOffset = 100;
    	this.navigateFlag = 1;
       	itemClick(null);
    }

	/** Switches to the next custom background */
	public void editClick(View view)
	{
		if (checkLockedPanel(8) == 1) return;
		
		// Custom backgrounds run from 1 to max_cbg, with 0 for the page's own; none are set up
		// when max_cbg is 0.
		int count = getIntSetting("max_cbg");
        if (count == 0) return;
        
        if (this.currentItem == 0)
        {
        	showToast(getLocalizedString("cbgpg0"), Toast.LENGTH_LONG);
        	return;
        }        
        this.cbgIndex++;
        if (this.cbgIndex > count)
        {
        	this.cbgIndex = 0; // default wallpaper
        }
        String res = getLocalizedString("cbgd") + this.cbgIndex;
        showToast(res, Toast.LENGTH_LONG);
        refreshPage("", 0);
	}

	/** UI Shortcut button */
	public void iniClick(View view)
	{
		// From code (null) the flag stays as is; from the button its tag value v turns the flag to
		// 1 - v, also kept in prefs.
		int value = view == null ? 1 - this.iniFlag : getViewTag(view);
		int idx;
		int visible;
		if (view != null)
		{
			this.prefs.edit().putInt("ini", 1 - value).apply();		
		}
		if (value == 1)
		{
			idx = R.drawable.ic_button_ini0;
			visible = 0;
		}
		else
		{
			idx = R.drawable.ic_button_ini1;
			visible = 1;
		}
		ImageView sbtn = (ImageView) findViewById(R.id.btnINI);		
		sbtn.setImageResource(idx);
    	sbtn.setTag(Integer.valueOf(visible));
    	this.iniFlag = visible;
	}

	/** Set music volume prev/next */
	public void musicClick(View view)
	{
		int dir = getViewTag(view);
		if (dir < 0)
		{
    		this.musicVolume--;
		}
		else
		{
    		this.musicVolume++;
		}
		if (this.musicVolume < 0)
		{
    		this.musicVolume = 0;
		}
		else if (this.musicVolume > 10)
		{
    		this.musicVolume = 10;
		}
		prefs.edit().putInt("musicvol", this.musicVolume).apply();
		
		int val = getViewTag(findViewById(R.id.btnF));
		// Volume is btnF's tag times the level over 600, clamped to 0..1; tag 60 at level 5 gives
		// 0.5.
		Float volume = (float)(val * this.musicVolume) / 600f;
		if (volume < 0f) { volume = 0f; }
		if (volume > 1f) { volume = 1f; }
		try
		{
			showToast(String.format("Volume: %d", Integer.valueOf(this.musicVolume)), Toast.LENGTH_SHORT);
			this.bgmPlayer.setVolume(volume, volume);
		}
        catch (Exception ignored) {}
	}

	/** Counts the tiles that are at their own place */
    public final int countMatched()
    {
    	char index;
    	this.matchedCount = 0;
    	index = 0;
    	for (int r = 0; r < this.gridHeight; r++)
    	{
    		// Board positions step by 4 per row while the expected code counts up per used cell:
    		// in a 3-wide grid, position 4 (row 1, column 0) should hold code 3.
    		int idx = r * 4;
	    	for (int c = 0; c < this.gridWidth; c++)
	    	{
	    		if (this.tileCodes[idx] == index)
	    		{
	    			this.matchedCount++; // match tile
	    		}
	    		index++;
    			idx++;
	    	}
    	}
    	return this.matchedCount;
    }

    /** Sets the link buttons, starting with the given link or the next configured ones */
    public final void setupAdLinks(int startwithItem)
    {
    	if (adLinkCount <= 0) return;

    	for (int idx = 0; idx < adLinkCount; idx++)
    	{
    		ImageView sbtn = (ImageView) findViewById(adLinkIds[idx]);
    		int value;
    		// A nonzero start sets the buttons to links start, start + 1; zero moves each button
    		// one step along its nextlink<n> chain.
    		if (startwithItem != 0)
    		{
    			value = startwithItem + idx;
    		}
    		else
    		{
    			value = getViewTag(sbtn) % 1000;
    			if (idx == 0)
    			{
    				// The first button's current link is stored so the next launch starts from it.
    				this.prefs.edit().putInt("adsinit", value).apply();		
    			}
	    		value = getIntSetting("nextlink" + value);
	    		if (value <= 0)
	    		{
	    			value = idx + 1;
	    		}
    		}    		
    		// itemClick reads tags above 9000 as links and opens link<n>.
    		sbtn.setTag(Integer.valueOf(9000 + value));
    		int resId = getDrawableId("ic_link" + value);
    		if (resId > 0)
    		{
    			sbtn.setImageResource(resId);
    		}
    	}
    }

    /***************************************************/    
	public final void setViewVisibility(int viewId, int visible)
	{
		View v = findViewById(viewId);
		v.setVisibility(visible);
	}

	public static int getViewTag(View view)
	{
		// The tag's text is read as a number; text that is not a number gives 0.
		int value = parseIntOr(view.getTag().toString(), 0);
		return value;
	}

	public final int getIntSetting(String key)
	{
		String value = getLocalizedString(key);
		int rc = parseIntOr(value, 0);
		return rc;
	}

	public static int parseIntOr(String value, int defaultValue)
	{		
		try
		{
			defaultValue = Integer.valueOf(value);
		}
		catch (Exception ignored) {}
		return defaultValue;
	}

    public final String getLocalizedString(String key)
    {
    	// Language version first: key title3_1 with language 2 tries title3_1_2, then title3_1; a
    	// missing key gives "".
    	String k = key + "_" + this.langIndex;
    	int res = getResources().getIdentifier(k, "string", getPackageName());
    	if (res <= 0)
    	{
    		res = getResources().getIdentifier(key, "string", getPackageName());
    	}
    	String value = "";
    	try
    	{
    		value = getResources().getString(res);
    	}
    	catch (Exception ignored) {}
    	return value;
    }

	public final void setTextOf(String text, int resId)
	{
		TextView tv = (TextView) findViewById(resId);
		tv.setText(text);
	}

	public final int getDrawableId(String resourceName)
	{
		// 0 when no drawable of that name exists.
		return getResources().getIdentifier(resourceName, "drawable", getPackageName());
	}

    /** Open given URL in external web browser app */
	public final void openLink(String url)
	{
    	if (url.length() == 0) return;
    	// A full URL (with "://") opens as is; otherwise it is a store path, tried with the market
    	// scheme and then on the Play Store web site.
    	if (url.indexOf("://") > 1)
    	{
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	startActivity(intent);	    		
    	}
    	else
    	{
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + url)));
			}
			catch (ActivityNotFoundException e)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + url)));
			}    		
    	}
	}

	/** Fills the buffer with distinct random token indexes */
    public final void shuffleCodes(char[] codeArray, int count)
    {
    	// Values are below tokenCount and marked in seenFlags, so tokenCount must stay within its
    	// 100 slots and count must not exceed tokenCount, as each slot needs a new value.
    	if (this.tokenCount <= 0) return;
    	Arrays.fill(this.seenFlags, (char) 0);
    	Arrays.fill(codeArray, (char) 0);
    	int idx = count - 1;
        while (idx >= 0)
        {
			char value = (char) random.nextInt(this.tokenCount);
			if (this.seenFlags[value] != 0) continue;
			this.seenFlags[value] = 1;
			codeArray[idx] = value;
			idx--;
    	}
    }

    /** Scramble string buffer */
    public final void scramble(char[] buffer, int count)
    {
    	if (count <= 0) return;
    	// Twenty random swaps among the first count entries; a swap of a slot with itself is
    	// allowed.
    	for (int idx = 0; idx < 20; idx++)
    	{
        	int idx1 = random.nextInt(count);
        	int idx2 = random.nextInt(count);
        	char tmp = buffer[idx1];
        	buffer[idx1] = buffer[idx2];
        	buffer[idx2] = tmp;
    	}
    }

	/** Shows the covered image on all tiles, optionally clearing the tile codes */
	public final void resetTileImages(int clearData)
	{
		// Every board tile shows the cover image t_0; clearData 1 also clears the codes.
		int resId = getDrawableId("t_0");
	    for (int idx = 0; idx < tileImageCount; idx++)
	    {
	    	ImageView img = (ImageView) findViewById(tileImageIds[idx]);
	    	img.setImageResource(resId);	
	    	if (clearData == 1)
	    	{
	    		this.tileCodes[idx] = 0;
	    	}
	    }
	}

	public final void showToast(String text, int duration)
	{		
		SpannableString s = new SpannableString(text);
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// One toast is reused, so a new message replaces the shown one.
		if (this.toast == null)
        {
			this.toast = Toast.makeText(getApplicationContext(), s, duration);
        }
		else
        {
			this.toast.setText(s);
			this.toast.setDuration(duration);
        }		
        this.toast.setGravity(Gravity.CENTER, 0, 0);
		this.toast.show();
	}

	/** Shows the full-screen ad at most every 3 minutes */
	public final void maybeShowRewardedAd()
	{
		long curTime = System.currentTimeMillis();
		
		if (this.lastRewardedAdTime < 0)
		{
			// Like the interstitial, the first check sets the time two minutes back, so the first
			// ad can show one minute later.
			this.lastRewardedAdTime = curTime - 120000;
		}
		RewardedAdUnit ad = this.rewardedAd;
		if (ad == null)
		{
			return;
		}
		if ((curTime - this.lastRewardedAdTime) / 1000 < 180)
		{
			return;
		}
		this.lastRewardedAdTime = curTime;
		ad.show(this);
    }
	
	public final void updateScore()
	{
		String result = "  ";
		// When all cards are matched, the win clip plays once; matchedCount then becomes 998,
		// above any card count, so it is not repeated.
		if (this.matchedCount >= this.cardCount)
		{
			if (this.matchedCount == this.cardCount)
	        {
	    		this.audioItems = "9003".split("\t");
	    		startSequence(2);
	            this.matchedCount = 998;
        	}
	    	// Six symbols rate the game: 12 cards with 18 flips gives 2000, then 1500, 1000, 500,
	    	// 0, -500, so five first symbols and one second.
	    	int value = 3500 - (this.flipCount * 1000 / this.cardCount);
			for (int idx = 0; idx <= 5; idx++)
			{
				int symbol = value >= 0 ? 10029 : 9734;
				result += new String(Character.toChars(symbol));
				value -= 500;
			}
		}
		else if (this.hintsLeft > 0)
		{
			// Otherwise each hint left adds one symbol.
			for (int idx = 0; idx < this.hintsLeft; idx++)
			{
				result += new String(Character.toChars(9825));
			}
		}
		String result2 = String.format(getLocalizedString("gamescore"), Integer.valueOf(this.score), result);
		setTextOf(result2, R.id.info4b1);
    }

    /* Choose a level and game mode, or pick a tile */
	public void gameClick(View view)
	{
		if (view == null || this.lockedTile != 0) return;
    	if (isBusy() == 1) return;
    	int value = getViewTag(view);
    	// After a finished game any tile tap restarts it; 8000 has no valid mode, so the last mode
    	// is reused.
    	if (this.matchedCount > 900 && value < 1000)
    	{
    		value = 8000; /// restart with the last game mode
    	}
    	if (value >= 1000)
    	{
    		// Button tags pack level, mode, columns and rows: 21043 means level 2, mode 1, four
    		// columns, three rows.
    		int selectedMode = value / 1000 % 10; // selected row
    		int level = value / 10000; // selected level
    		if (level > 0)
    		{
    			this.gameLevel = level;
    		}
    		if (selectedMode < 1 || selectedMode > gridSizeButtonCount)
    		{
        		selectedMode = this.lastGameMode;
        		if (selectedMode < 1 || selectedMode > gridSizeButtonCount)
        		{
        			this.gameMode = 1;
        		}
        		else
        		{
        			this.gameMode = selectedMode;
        		}
    		}
    		else
    		{
    			this.gameMode = selectedMode;
    		}
    		// Starting from a menu locks orientation, closes the menu and colours the three status
    		// buttons.
    		if (value < 9000 && (this.uiState & 0x14) > 0)
    		{
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    			menuClick(null);
                setTileColor((TextView)findViewById(R.id.btnGS1), 0xFF00CC00); // green
                setTileColor((TextView)findViewById(R.id.btnGS2), 0xFFCCCC00); // yellow
                setTileColor((TextView)findViewById(R.id.btnGS3), 0xFFCC0000); // red
    		}
    		int cols = value / 10 % 10; // num. of cols
    		int rows = value % 10; // num. of rows
    		// A tag with a grid size sets the board; find mode (3) gives up one row for its button
    		// panel.
    		if (cols >= 2)
    		{
        		this.gridWidth = cols;
        		this.gridHeight = rows;
        		if (rows <= 2)
        		{
        			this.gridHeight = 2;
        		}
            	if (this.gameMode == 3) /// reserve space for button panel
            	{
            		this.gridHeight -= 1;
            	}
    		}
    		else if (this.gameMode != this.lastGameMode)
    		{
                setTextOf(getLocalizedString("game" + this.gameMode), R.id.info4);
    			if (this.lastGameMode == 3)
        		{
    				this.gridHeight += 1;	
        		}
        		else if (this.gameMode == 3)
        		{
        			this.gridHeight -= 1;
        		}
    		}
			// Boards of 8 or more tiles decode images at half resolution.
			this.uiState |= 0x40;    		
			this.sampleSizeHint = 1;
			this.cardCount = this.gridWidth * this.gridHeight;
    		if (this.gameMode == 1)
    		{
        		resetTileImages(1);
    		}
    		if (this.cardCount >= 8)
    		{
        		this.sampleSizeHint = 2;
    		}
            animatePanel(findViewById(R.id.panel4g), 3, -50, 400, 1, 64);
            // The button of the old mode comes back and the new mode's button is hidden.
            if (this.lastGameMode > 0)
            {
            	setViewVisibility(gridSizeButtonIds[this.lastGameMode - 1], View.VISIBLE);
            }
            setViewVisibility(gridSizeButtonIds[this.gameMode - 1], View.GONE);
            this.lastGameMode = this.gameMode;
            value = 0; // start
    	}
    	
    	if (this.gameMode >= 1 && this.gameMode <= gridSizeButtonCount)
    	{
    		// Tile tags are 1-based positions; 0 starts a new game.
    		int tile = value % 1000;
    		if (tile == 0)
        	{
    			/// Initialize game data
            	this.flipCount = 0;
            	this.firstPickChar = 0;
        		this.firstPickIndex = -1;
            	this.matchedCount = 0;
            	this.score = 0;
            	this.correctCount = 0;
            	this.hintsLeft = -1;
    	        this.pageKey = "";
    	        this.sourceBitmap = null;
            	if (this.gridWidth < 2)
            	{
            		this.gridWidth = 2;
            	}
            	else if (this.gridWidth > 4)
            	{
            		this.gridWidth = 4;
            	}
            	if (this.gridHeight < 2)
            	{
            		this.gridHeight = 2;
            	}
            	else if (this.gridHeight > 4)
            	{
            		this.gridHeight = 4;
            	}
            	Arrays.fill(this.seenFlags, (char) 0);
            	Arrays.fill(this.answerCodes, (char) 0);
            	this.answerTokens = null;
            	// Tiles come from g<level><mode>answer, then level 1 of the mode (or mode 1 of the
            	// level), then g11answer.
            	String gameAnswer = getLocalizedString("g" + this.gameLevel + this.gameMode + "answer");
            	if (gameAnswer.length() == 0) /// fall back to the tilemap of level 1 or mode 1
            	{
            		if (this.gameLevel > 1 || this.gameMode > 1)
            		{
            			if (this.gameLevel > 1)
            			{
                			gameAnswer = getLocalizedString("g1" + this.gameMode + "answer");
            			}
            			else if (this.gameMode > 1)
            			{
                			gameAnswer = getLocalizedString("g" + this.gameLevel + "1" + "answer");
            			}
                		if (gameAnswer.length() == 0)
                		{
                			gameAnswer = getLocalizedString("g11answer");
                		}
            		}
            	}
    			this.answerTokens = gameAnswer.split("\t");
    			this.tokenCount = this.answerTokens.length;
    			if (this.tokenCount < 1) return;             	
            	this.cardCount = this.gridWidth * this.gridHeight;
            	if (this.gameMode == 1)
            	{
                	this.memoryDelay = getIntSetting("memdelay");
                	if (this.memoryDelay <= 0)
                	{
                    	this.memoryDelay = 500;	
                	} 
                	// Memory mode: half as many codes as cards, each used twice and shuffled; 12
                	// cards give 6 pairs.
                	int half = this.cardCount / 2;
                	shuffleCodes(this.answerCodes, half);
                	for (int idx = 0; idx < half; idx++)
                	{
                		this.answerCodes[idx + half] = this.answerCodes[idx];
                	}
                	scramble(this.answerCodes, this.cardCount);
            	}
            	else if (this.gameMode == 2)
            	{
            		// Swap mode: one random token is the picture cut into the board (redrawTile
            		// reads it from memoryDelay), and the codes are a shuffle of the positions
            		// 0..cardCount - 1.
            		this.memoryDelay = this.random.nextInt(this.tokenCount);
                	this.tokenCount = this.cardCount;
                	shuffleCodes(this.answerCodes, this.tokenCount);
            	}
            	else if (this.gameMode == 3)
            	{
            		// Find mode: half the cards as hints, and seenFlags gets the codes in a second
            		// random order as the asking order.
            		this.hintsLeft = this.cardCount / 2;
                	shuffleCodes(this.answerCodes, this.cardCount);
                	for (int i = 0; i < this.cardCount; i++)
                	{
                		this.seenFlags[i] = this.answerCodes[i];
                	}
                	scramble(this.seenFlags, this.cardCount);
            		this.firstPickIndex = 0;
            	}
            	// Used cells take codes from the end of answerCodes; unused cells and rows are
            	// hidden.
            	int remaining = this.cardCount;
        		for (int idx = 0; idx < tileImageCount; idx++)
        		{
        			int row = idx / 4;
        			int col = idx % 4;
        			int viewId;
        			int visible;
    				if (row < this.gridHeight) /// is active row?
					{
    					setViewVisibility(tileRowIds[row], View.VISIBLE);
                    	if (col < this.gridWidth) // is active column?
                    	{
                    		remaining--;
                    		char code = this.answerCodes[remaining];
			           		this.tileCodes[idx] = code;
                        	if (this.gameMode == 2)
                	    	{
              	            	redrawTile(idx);
                	    	}
                        	else if (this.gameMode == 3)
                        	{
                        		ImageView sbtn = (ImageView) findViewById(tileImageIds[idx]);        		
                        		String[] infoArray = loadTileInfo(code);
    							setTileImage(sbtn, infoArray[0], this.tileRect, 1);
                	    	}
                        	visible = View.VISIBLE;
                    	}
                    	else
                    	{
                    		visible = View.GONE;
                    	}
						viewId = tileImageIds[idx];
					}
                    else
                    {
                    	viewId = tileRowIds[row];
                    	visible = View.GONE;
                    }
					setViewVisibility(viewId, visible);
        		}
            	// answerCodes is cleared so it can count picks per position during play.
            	Arrays.fill(this.answerCodes, (char) 0);
            	if (this.gameMode == 2)
            	{
                    // Swap mode records the tiles already in place so only later gains score.
                    this.correctCount = countMatched();
            	}
        	}
    		else
    		{
    			// Taps beyond the board or after the game ended are ignored.
    			if (tile > tileImageCount || this.matchedCount >= this.cardCount)
    			{
    				return;
    			}
    	    	int pos = tile - 1;
        		ImageView sview = (ImageView) findViewById(tileImageIds[pos]);
        		char gchar = this.tileCodes[pos];
            	if (this.gameMode != 3)
            	{
            		int fflag = this.flipCount;
                	// Tapping the waiting pick again undoes it in swap mode; memory mode does not
                	// allow this.
                	if ((fflag & 1) > 0 && this.firstPickIndex == pos)
                	{
            			if (this.gameMode == 1) // no unpick in memory mode
            			{
            				return;
            			}
                		this.answerCodes[pos]--;
                		this.flipCount = fflag - 1;
                		redrawTile(pos);
                		this.firstPickIndex = -1;
                		return;
                	}
            		char ch1 = this.answerCodes[pos];
                	// Matched tiles hold 'd' and take no more picks.
                	if (ch1 >= 'd') return;
            		this.answerCodes[pos] = (char) (ch1 + 1);
            		this.flipCount = fflag + 1;
                	if (this.gameMode == 1)
                	{
    	        		String[] infoArray = loadTileInfo(gchar);
						setTileImage(sview, infoArray[0], this.tileRect, 1);
                		if ((this.flipCount & 1) > 0) /// 1st pick
                		{
                			this.firstPickChar = gchar;
                			this.firstPickIndex = pos;
                			return;
                		}
                		// A mismatch plays the miss clip and blocks the board until the reset task
                		// runs memoryDelay ms later.
                		if (gchar != this.firstPickChar) /// unmatched tiles
                		{
			                this.pendingRunnable = new ImageResetTask(this);		                
                    		this.audioItems = "9002".split("\t");
                    		startSequence(2);
	                		this.lockedTile = pos + 1;
                    		this.handler.postDelayed(this.pendingRunnable, this.memoryDelay);
			                return;
                		}
                		this.audioItems = "9001".split("\t");
                		startSequence(2);
                        this.answerCodes[this.firstPickIndex] = 'd';
                		this.firstPickIndex = -1;
                		this.firstPickChar = -1;
                		char picks = this.answerCodes[pos];
                		// bonus while more than 2 tiles are left, less for repeated picks
                		int bonus = 0;
                		if (this.cardCount - this.matchedCount > 2)
                		{
                			// 12 cards with a tile picked 3 times score 1200 / 48 = 25; a first
                			// pick scores 100; the last pair scores nothing.
                			bonus = picks <= 1 ? 100 : this.cardCount * 100 / (picks * 16);
                		}
                		this.score += bonus;
                		this.matchedCount += 2;
                		this.answerCodes[pos] = 'd';                        		
                   	}
                    else
                    {
                    	if (this.gameMode != 2) return;
                    	if ((this.flipCount & 1) > 0) // 1st pick
                    	{
                        	// A green frame is drawn on the tile's own bitmap to mark the first
                        	// pick.
                        	this.croppedBitmap = ((BitmapDrawable) sview.getDrawable()).getBitmap();
                        	Canvas canvas = new Canvas(this.croppedBitmap);
                            Paint paint = new Paint();
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(10.0f);
                            paint.setColor(Color.GREEN);
                            canvas.drawRect(0, 0, this.croppedBitmap.getWidth(), this.croppedBitmap.getHeight(), paint);
                            sview.setImageBitmap(this.croppedBitmap);
			        		this.croppedBitmap = null;
            		        this.firstPickIndex = pos;
                    		return;
                      	}
                    	// 2nd pick: swap both tiles
                		int first = this.firstPickIndex;
                		char other = this.tileCodes[first];
            			this.tileCodes[first] = gchar;
            			this.tileCodes[pos] = other;

            			int before = this.matchedCount;
        				countMatched();
        				int after = this.matchedCount;
        				// Each new tile in place beyond the best count so far scores 100, and each
        				// tile lost costs 25.
        				if (after > before && after > this.correctCount)
        				{
        					this.correctCount = after;
        					this.score = (after - before) * 100 + this.score;
        				}
        				else if (after < before)
        				{
        					this.score -= (before - after) * 25;
        				}
                    	redrawTile(this.firstPickIndex);
                    	redrawTile(pos);
                    	this.firstPickIndex = -1;
                    }
                }
            	else
            	{
            		// In find mode the first tap covers all tiles and starts the questions.
            		if (this.flipCount == 0)
            		{
            			resetTileImages(0);
            		}
        			else if (this.currentItem == gchar)
        			{
                		String[] infoArray = loadTileInfo(gchar);
						setTileImage(sview, infoArray[0], this.tileRect, 1);
        				this.matchedCount++;
                		this.score += 100;
                		this.firstPickIndex = 0;
            			this.answerCodes[pos]++;
        			}
        			else if (this.answerCodes[pos] == 0) /// unknown tile
        			{        		
        				// Misses cost more each time: 50, 100, 150...; only tiles not yet found
        				// count.
        				int misses = ++this.firstPickIndex;
        				int hints = --this.hintsLeft;
        				this.score -= misses * 50;
        				
                        // Out of hints, all tiles are shown and matchedCount 999 ends the game.
                        if (hints < 0) /// no hints left: reveal all tiles
                        {
                    		this.audioItems = "9002".split("\t");
                    		startSequence(2);
                        	this.flipCount = this.cardCount * 9;
                        	this.matchedCount = 999;                    	
                        	for (int idx = 0; idx < tileImageCount; idx++)
                            {
            					View tileView = (ImageView) findViewById(tileImageIds[idx]);
                                if (tileView.getVisibility() == View.VISIBLE)
                                {
                            		String[] infoArray = loadTileInfo(this.tileCodes[idx]);
									setTileImage(tileView, infoArray[0], this.tileRect, 1);
						        }
                            }
                        }
        				// Every miss also adds a fifth of the card count to the flip count,
        				// lowering the final rating.
        				this.flipCount = this.cardCount / 5 + this.flipCount; // penalty
        			}
            		// Asks the next code in seenFlags order by playing its token's page clip.
            		if (this.matchedCount < this.cardCount)
            		{
    	                this.currentItem = this.seenFlags[this.matchedCount];
    	                this.pageKey = this.answerTokens[this.currentItem] + "_1";
    	                // startSequence(1) keeps the clip list when currentItem % 1000 is 0, as for code 0
    	                this.audioItems = this.pageKey.split("\t");
                        startSequence(1);
                    	this.flipCount++;
            		}
            	}                    	
    		}
            // The score line is updated after every tap and at game start.
            updateScore();
    	}
	}
	/***********************************************/

    public static void setTileColor(View view, int color)
    {
    	LayerDrawable d = (LayerDrawable) view.getBackground().mutate();
		// The background must be a LayerDrawable with a GradientDrawable layer shape1. mutate keeps
		// the colour to this view: views of one drawable resource share its state.
		GradientDrawable shape = (GradientDrawable) d.findDrawableByLayerId(R.id.shape1);
		shape.setColor(color);
    }

    /** Update tile image on game board */
    public final void redrawTile(int index)
    {
		// In swap mode a tile's code is its home cell: in a 3-wide grid code 4 is column 1, row 1.
		int value = this.tileCodes[index];
		int col = value % this.gridWidth;
		int row = value / this.gridWidth;
		// The board picture's rectangle is split into grid cells: width 980 over 3 columns gives
		// 326 per cell, so code 4 starts at 10 + 326 = 336.
		String[] infoArray = loadTileInfo(this.memoryDelay);
		this.tileRect[2] = (this.tileRect[2] / this.gridWidth);
		this.tileRect[3] = (this.tileRect[3] / this.gridHeight);
		this.tileRect[0] += (col * this.tileRect[2]);
		this.tileRect[1] += (row * this.tileRect[3]);
     	ImageView sbtn = (ImageView) findViewById(tileImageIds[index]);
		// reload 0 reuses the cached picture; gameClick clears it at game start so the first tile
		// decodes it.
		setTileImage(sbtn, infoArray[0], this.tileRect, 0);
    }

    public static void recycleViews(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        // Children are cleared depth first; AdapterView is skipped because it does not support
        // removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>))
        {
        	ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                recycleViews(vg.getChildAt(i));
            }
        	vg.removeAllViews();
        }
    }

    /**
     * Slides a panel; animMode 1: out vertically, 2: in horizontally, 3: in vertically, else out horizontally.
     * direction 1 leaves it visible, 2 invisible, else gone and clears flag from uiState.
     */
    public final void animatePanel(View panel, int animMode, int size, int duration, int direction, int flag)
    {
    	int startX = 0;
        // The first use of a flag only shows the panel without sliding.
        if (flag > 0 && (this.visibilityFlags & flag) == 0) // first use only makes the panel visible
        {
        	panel.setVisibility(View.VISIBLE);
        	this.visibilityFlags |= flag;
        	return;
        }		        
        // size is a percentage of the panel: height 600 with size -50 gives -300, so mode 3 slides
        // from 300 pixels above into place.
        int endX = panel.getWidth() * size / 100;
        int startY = panel.getHeight() * size / 100;
        int endY;
        switch (animMode)
        {
            case 1: { endY = startY; endX = 0; startY = 0; } break;
            case 2: { startX = endX; endY = 0; endX = 0; startY = 0; } break;
        	case 3: { endY = 0; endX = 0; } break;
        	default: { endY = 0; startY = 0; } break;
        }  
        // Only the duration's size counts; callers pass -400 and 400 alike.
        int aniDur = Math.abs(duration);
        Animation anim = new TranslateAnimation(startX, endX, startY, endY);
        anim.setDuration(aniDur);
        anim.setFillAfter(true);
        if (direction != 0)
        {
            anim.setAnimationListener(new Animation.AnimationListener()
            {
            	@Override
            	public void onAnimationEnd(Animation animation)
            	{
            		int visible;
            		if (direction == 1)
            		{
            			visible = View.VISIBLE;
            		}
            		else if (direction == 2)
            		{
            			visible = View.INVISIBLE;
            		}
            		else
            		{
    	        		// Hiding clears the panel's flag; when nothing is left open, the back
    	        		// button turns into the exit button.
    	        		uiState &= ~flag;
    	        		if (flag > 0 && uiState == 0)
    	        		{
    	                    setMenuIcon(R.drawable.ic_button_exit);
    	        		}
    	        		visible = View.GONE;
            		}
                	panel.setVisibility(visible);
                    // Clearing the animation drops the kept end transform once the visibility is
                    // set.
                    panel.clearAnimation();
                	busyFlags &= ~2;
            	}
            	@Override
            	public void onAnimationRepeat(Animation animation) { }
            	@Override
            	public void onAnimationStart(Animation animation) { }
            });
        }
        panel.startAnimation(anim);
        // Bit 2 keeps isBusy true until the slide's end listener clears it.
        this.busyFlags |= 2;
    }

	/** Touch listener that reports flings, long presses and taps to onSwipe */
	public class SwipeTouchListener implements View.OnTouchListener
	{
		public final GestureDetector gestureDetector;

		public SwipeTouchListener(Context context)
		{
			// Gestures on the view are passed to GestureListener, which turns them into onSwipe
			// codes.
			gestureDetector = new GestureDetector(context, new GestureListener());
		}

		/** direction: bit 1 right, bit 2 down, 4 horizontal, 8 vertical, 16 long press, 0 tap */
		public void onSwipe(int direction)
		{
			throw null;
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event)
		{
			return gestureDetector.onTouchEvent(event);
		}

		public final class GestureListener extends GestureDetector.SimpleOnGestureListener
		{
			@Override
			public final boolean onDown(MotionEvent event)
			{
				// Returning true on the first touch keeps the detector receiving the rest of the
				// gesture.
				return true;
			}

			@Override
			public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				int direction;
				// An axis counts only when both the distance and the speed pass 100 (pixels and
				// pixels per second).
				if (Math.abs(dx) > 100.0f && Math.abs(velocityX) > 100.0f)
				{
					direction = 4;
				}
				else
				{
					direction = 0;
				}
				if (Math.abs(dy) > 100.0f && Math.abs(velocityY) > 100.0f)
				{
					direction |= 8;
				}
				// The sign bits are always set: a fast right swipe with a small upward move gives
				// 4 | 1 = 5.
				if (dx > 0.0f)
				{
					direction |= 1;
				}
				if (dy > 0.0f)
				{
					direction |= 2;
				}
				// 3 or less means neither axis passed, so the fling is not handled.
				if (direction <= 3)
				{
					return false;
				}
				onSwipe(direction);
				return true;
			}

			@Override
			public final void onLongPress(MotionEvent event)
			{
				onSwipe(16);
			}

			@Override
			public final boolean onSingleTapUp(MotionEvent event)
			{
				onSwipe(0);
				return true;
			}
		}
	}
}
