/*
 * Hosts the whole app in one activity that swaps scene screens inside the vgApp container and
 * routes input to whichever scene is current. onCreate builds the score record, the sound player
 * and the seven screens, sets the frame layout and enters TITLE. inflateLayout replaces the
 * displayed view and registers this activity as click and long-click listener on the new view's
 * text and image leaves. Those clicks, key presses and touches all pass through dispatchEvent to
 * the current scene's handleEvent, and onDestroy tears down ads, screens and sounds.
 */
package net.jaldelia.android.elements;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.jaldelia.android.ads.AdManager;
import net.jaldelia.android.elements.model.ElementList;
import net.jaldelia.android.elements.model.ScoreRecord;
import net.jaldelia.android.elements.model.SoundPlayer;
import net.jaldelia.android.elements.model.SoundPlayer.SoundEffect;
import net.jaldelia.android.elements.scene.ElementDetailScreen;
import net.jaldelia.android.elements.scene.PeriodicTableScreen;
import net.jaldelia.android.elements.scene.ScreenHandler;
import net.jaldelia.android.elements.scene.TitleScreen;
import net.jaldelia.android.elements.scene.TouchGameScreen;
import net.jaldelia.android.elements.scene.TouchPeriodicScreen;
import net.jaldelia.android.elements.scene.TouchResultScreen;
import net.jaldelia.android.elements.scene.TouchScreen;

/**
 * アプリ全体のActivityです。
 * シーンの切り替え周りのイベントをハンドリングします。
 */
public class ElementsActivity extends Activity
        implements View.OnClickListener, View.OnLongClickListener {
    private Map<SceneId, ScreenHandler> scenes = new HashMap<SceneId, ScreenHandler>();
    private SoundPlayer soundPlayer;
    private ScoreRecord scoreRecord;
    private AdManager adManager;

    /**
     * Null until the first switchScene; until then dispatchEvent finds no handler and reports
     * every event as unhandled.
     */
    private SceneId currentSceneId;

    /**
     * ハンドリングするイベントタイプです。
     */
    public enum EventType {
        CLICK_VIEW,
        LONGCLICK_VIEW,
        KEY_PRESS,
        TOUCH_SCREEN,
    }

    /**
     * 各シーン(画面)のIDです。
     */
    public enum SceneId {
        TITLE,
        ELEMENT_DETAIL,
        PERIODIC_TABLE,
        TOUCH,
        TOUCH_LEVEL,
        TOUCH_GAME,
        TOUCH_RESULT
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ステータスバーを非表示にします。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        scoreRecord = new ScoreRecord(this);
        soundPlayer = new SoundPlayer(this, true);
        registerScenes();
        setContentView(R.layout.app);
        // switchScene needs the map filled by registerScenes, and inflateLayoutWithSound needs
        // vgApp from the layout set just above.
        switchScene(SceneId.TITLE);

        initAdManager();
    }

    /**
     * 広告管理クラスの初期化をします。
     */
    private void initAdManager(){
        adManager = new AdManager(this);
        adManager.start(new AdSettingsProvider(this));
        adManager.startRotation();
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Each teardown step is wrapped so that an exception in one still lets the rest run and
        // super.onDestroy be reached.
        try {
            adManager.stop();
        } catch ( Exception e ) {}
        adManager = null;
        for (SceneId id : scenes.keySet()){
            ScreenHandler sceneHandler = scenes.get(id);
            if (sceneHandler != null) {
                try {
                    sceneHandler.exit();
                } catch ( Exception e ) {}
            }
        }
        scenes.clear();

        // After this, playSound finds a null player and does nothing.
        if (soundPlayer != null){
            try {
                soundPlayer.releaseSounds(); // 音を解放
            } catch ( Exception e ) {}
            soundPlayer = null;
        }

        scoreRecord = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.startRotation();
    }

    /**
     * ゲーム中で参照する画面オブジェクトを登録します。
     */
    public void registerScenes() {
        // One ElementList is shared by the periodic table, detail and touch game screens, so the
        // element data is parsed once per registration.
        ElementList elements = new ElementList(this);

        // All seven SceneId values get a handler here; a SceneId left out would make switchScene
        // throw a NullPointerException.
        scenes.put(SceneId.TITLE, new TitleScreen(this));
        scenes.put(SceneId.PERIODIC_TABLE, new PeriodicTableScreen(this, elements));
        scenes.put(SceneId.TOUCH, new TouchScreen(this));
        scenes.put(SceneId.TOUCH_LEVEL, new TouchPeriodicScreen(this));
        scenes.put(SceneId.ELEMENT_DETAIL, new ElementDetailScreen(this, elements));
        scenes.put(SceneId.TOUCH_GAME, new TouchGameScreen(this, elements));
        scenes.put(SceneId.TOUCH_RESULT, new TouchResultScreen(this));
    }

    /**
     * シーンを切り替えします。
     */
    public void switchScene(SceneId sceneId) {
        // The ID changes before enter runs, so dispatchEvent targets the new scene from then on;
        // the previous scene gets no exit call here.
        currentSceneId = sceneId;
        scenes.get(currentSceneId).enter();
    }

    public View inflateLayout(int resourceId) {
        // -1 leaves each view's sound-effect setting as inflated.
        return inflateLayoutWithSound(resourceId, -1);
    }

    /**
     * 画面切り替え時に、レイアウトリソースを読み込み、
     * 表示するシーンの枠組みとなるvgAppに配置します。
     */
    public View inflateLayoutWithSound(int resourceId, int enableSounds) {
        // With a null parent the root's layout_ attributes become no layout params; addView then
        // gives it the container's defaults.
        View childView = getLayoutInflater().inflate(resourceId, null);

        ViewGroup parentLayout = (ViewGroup)findViewById(R.id.vgApp);
        // Index 0 holds the current scene's view, which is swapped for the new one, so vgApp must
        // already have a child there or removeViewAt throws.
        parentLayout.removeViewAt(0);
        parentLayout.addView(childView, 0);

        if (childView instanceof ViewGroup) {
            bindClickListeners((ViewGroup) childView, enableSounds);
        }

        return childView;
    }

    /**
     * 画面に表示されている全てのクリック可能なViewに対して、クリックイベントハン
     * ドラを登録します。
     */
    private void bindClickListeners(ViewGroup parents, int enableSounds) {
        // Walks the tree depth first: groups are recursed into but get no listeners, while
        // TextView and ImageView leaves, including subclasses such as Button and ImageButton, get
        // this activity for click and long click.
        final int childCount = parents.getChildCount();

        for(int i = 0; i < childCount; i++) {
            View view = parents.getChildAt(i);
            if (view instanceof ViewGroup) {
                bindClickListeners((ViewGroup) view, enableSounds);
            }
            else if (view instanceof TextView) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
            else if (view instanceof ImageView) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            // 1 turns click sounds on, any other value except -1 turns them off; groups get the
            // flag too, but the root passed in does not.
            if (enableSounds != -1) {
                view.setSoundEffectsEnabled(enableSounds == 1);
            }
        }
    }

    /**
     * ハイスコア記録を返します。
     */
    public ScoreRecord getScoreRecord(){
        return this.scoreRecord;
    }

    /**
     * ハイスコア記録を保存します。
     */
    public void saveRecord() {
        // Same preferences file and keys that ScoreRecord's constructor reads, so saved times load
        // on the next start; commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences("Record", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        this.scoreRecord.highScores.save(edit);
        edit.commit();
    }

    public void openUrlResource(int resourceId){
        openUrl(getResources().getString(resourceId));
    }

    /**
     * 引数でもらったURLをInternet Browserで開きます。
     */
    public void openUrl(String urlString) {
        // If no installed app handles the ACTION_VIEW intent, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void playSound(SoundEffect soundEffect) {
        if (soundPlayer != null) {
            soundPlayer.playEffect(soundEffect);
        }
    }
    /**
     * このActivityに対して起こったイベントを現在のシーンにディスパッチし、
     * それがイベント処理されたかを返します。
     *
     * @param eventType
     * @param eventObject
     * @return イベント処理された場合はtrue、されていない場合はfalse
     */
    private boolean dispatchEvent(EventType eventType, Object eventObject) {
        ScreenHandler sceneHandler = scenes.get(currentSceneId);
        if (sceneHandler == null) {
            Log.w("Elements", "ElementsActivity#onEvent() no attach scene!");
            return false;
        }

        return sceneHandler.handleEvent(eventType, eventObject);
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        dispatchEvent(EventType.CLICK_VIEW, view);
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return dispatchEvent(EventType.LONGCLICK_VIEW, view);
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A scene that returns true swallows the key, including the default back-key handling in
        // super.
        if (dispatchEvent(EventType.KEY_PRESS, event) ) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /* (非 Javadoc)
     * 親クラスのメソッドをオーバーライドします。
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dispatchEvent(EventType.TOUCH_SCREEN, event) ) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
