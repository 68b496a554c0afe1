/*
 * Runs a game in which element numbers must be tapped in order. prepareRound builds sequence, cuts
 * it into blocks of 25, shuffles each block and deals block positions onto the 25 tiles, so each
 * tile holds a queue whose front is its label. A tap scores only when the tile's front equals
 * sequence[sequenceIndex]: a hit advances the index, relabels the tile or hides it, and rates the
 * hit by the time since the last one, while any other tile counts as a miss. The state field
 * routes events: READY consumes them, MAIN plays, PAUSE offers resume or leaving, and INIT and
 * RESULT ignore them. One Timer runs at a time, first the countdown and then the clock, and each
 * is cancelled before a replacement starts and when the round ends or is left.
 */
package net.jaldelia.android.elements.scene;

import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.jaldelia.android.elements.ElementsActivity;
import net.jaldelia.android.elements.ElementsActivity.EventType;
import net.jaldelia.android.elements.ElementsActivity.SceneId;
import net.jaldelia.android.elements.R;
import net.jaldelia.android.elements.model.ElementList;
import net.jaldelia.android.elements.model.ElementList.ElementEntry;
import net.jaldelia.android.elements.model.ScoreRecord;
import net.jaldelia.android.elements.model.SoundPlayer.SoundEffect;

public class TouchGameScreen implements ScreenHandler {
	final ElementsActivity activity;
	/**
	 * Created with no Looper, so it posts to the looper of the thread that built this screen, and
	 * the feedback tasks run there in posting order.
	 */
	Handler handler;
	/**
	 * Tile view ids. A tile's position in this list is also the slot it takes in each block dealt
	 * by prepareRound, and the list size sets the block size.
	 */
	public static final List<Integer> tileIds = Arrays.asList(
			R.id.tg1, R.id.tg2, R.id.tg3, R.id.tg4, R.id.tg5,
			R.id.tg6, R.id.tg7, R.id.tg8, R.id.tg9, R.id.tg10,
			R.id.tg11, R.id.tg12, R.id.tg13, R.id.tg14, R.id.tg15,
			R.id.tg16, R.id.tg17, R.id.tg18, R.id.tg19, R.id.tg20,
			R.id.tg21, R.id.tg22, R.id.tg23, R.id.tg24, R.id.tg25);

	// ゲームの状態:
	// INIT-->READY-->MAIN<->PAUSE-->MAIN-->...
	// ...-->MAIN-->RESULT
	enum GameState {INIT, READY, MAIN, PAUSE, RESULT};
	/**
	 * Set to INIT by reset, READY by prepareRound, MAIN by togglePause, PAUSE by pause and RESULT
	 * by showResult.
	 */
	GameState state;
	/**
	 * Reset to 0 by prepareRound just before the countdown timer starts.
	 */
	int countFrame;
	
	/**
	 * Maps atomic number to entry and turns sequence numbers into symbols and names; a later entry
	 * with the same number replaces an earlier one.
	 */
	private final Map<Integer, ElementEntry> elementsByNumber;
	private final ElementList elements;
	/**
	 * Element numbers in the order they must be tapped; rebuilt by each prepareRound.
	 */
	private List<Integer> sequence;
	/**
	 * Maps tile view id to its queue; a view id missing from this map is not a tile.
	 */
	public Map<Integer, TileQueue> queues = new HashMap<Integer, TileQueue>();
	public class TileQueue {
		public LinkedList<Integer> numbers = new LinkedList<Integer>();
	}
	/**
	 * Index into sequence of the number the next correct tap must match; reaching sequence.size()
	 * ends the round.
	 */
	public int sequenceIndex;
	/**
	 * View ID of the last tapped tile that still has numbers queued. It stays hidden until the
	 * next correct tap and then reappears with its new label. 0 means none, also when that next
	 * tap is due on the tile itself, which then stays shown.
	 */
	public int pendingTileId;
	/**
	 * Set when togglePause starts play. showResult measures the round from here, so time spent
	 * paused is included.
	 */
	public long startTime;
	private Timer timer;
	
	/**
	 * Uptime in milliseconds at which the current feedback image is due to end: 2 seconds after
	 * showFeedback posts it, or 0 after reset.
	 */
	long deadline;
	/**
	 * 0 for none, 1 for excellent, 2 for ok and 3 for miss. ClickResultTask reads this field when
	 * it runs, so a newer value wins over the one current at posting.
	 */
	int feedbackStep;
	/**
	 * Uptime of the previous hit, or of the start for the first hit; the 2-second excellent window
	 * counts from here.
	 */
	long lastTapTime;
	/**
	 * The excellent and miss counts are kept during play and copied into the score record by
	 * showResult.
	 */
	int excellentCount;
	int missCount;
	/**
	 * Sequence index whose tile was last hinted. It is -1 after reset, so the hint works from the
	 * first number, but only once per index.
	 */
	int hintedIndex;
	
	public TouchGameScreen(ElementsActivity activity, ElementList elements) {
		this.activity = activity;
		this.elements = elements;

		Map<Integer, ElementEntry> map = new HashMap<Integer, ElementEntry>();
		for (ElementEntry e : elements.elements) {
			map.put(e.number, e);
		}
		this.elementsByNumber = Collections.unmodifiableMap(map);
		
		// ハンドラーの準備
		this.handler = new Handler();
	}

	/**
	 * Stops the countdown or clock timer; the rest of the round's state stays until the next enter
	 * resets it.
	 */
	public void exit() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public void enter() {
		activity.inflateLayoutWithSound(R.layout.touch_game, 0);
		// reset clears the counters, hint and feedback before prepareRound deals the new round and
		// moves to READY.
		reset();
		prepareRound();
	}
	/**
	 * Every event during READY is consumed and does nothing; INIT and RESULT fall out of the
	 * switch and return false.
	 */
	public boolean handleEvent(EventType eventType, Object eventValue) {
		boolean handled = false;
		switch (state) {
		case READY:
			handled = true;
			break;
		case MAIN:
			handled = handleMainEvent(eventType, eventValue);
			break;
		case PAUSE:
			handled = handlePauseEvent(eventType, eventValue);
			break;
		}
		return handled;
	}
	
	/**
	 * A Back release and the resume button both return to MAIN through togglePause, which in this
	 * state only hides the pause view.
	 */
	private boolean handlePauseEvent(EventType eventType, Object eventValue) {
		boolean handled = false;
		if (eventType == EventType.KEY_PRESS && ((KeyEvent)eventValue).getKeyCode() == KeyEvent.KEYCODE_BACK && ((KeyEvent)eventValue).getAction() == KeyEvent.ACTION_UP) {
			// メインに戻る
			togglePause();				
			handled = true;
		}
		if (eventType == EventType.CLICK_VIEW) {
			if (((View) eventValue).getId() == R.id.tgPause2Resume) {
				togglePause();
				return true;
			}
			// Leaving from pause cancels the clock here and switches to TOUCH, dropping the round
			// without a result.
			if (((View) eventValue).getId() == R.id.tgPause2Menu) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				activity.switchScene(SceneId.TOUCH);
				return true;
			}
		}
		return handled;
	}

	/**
	 * Back pauses the game. A click on the hint marks the tile that holds the due number, a click
	 * on a tile either advances the round or counts a miss, and clicks on other views are left
	 * unhandled.
	 */
	private boolean handleMainEvent(EventType eventType, Object eventValue) {
		boolean handled = false;
		if (eventType == EventType.KEY_PRESS && ((KeyEvent)eventValue).getKeyCode() == KeyEvent.KEYCODE_BACK && ((KeyEvent)eventValue).getAction() == KeyEvent.ACTION_UP) {
			// ポーズ
			pause();
			handled = true;
		}
		else if (eventType == EventType.CLICK_VIEW) {
			View v = (View) eventValue;
			if (R.id.tg_click_hint == v.getId()) {
				// One hint per index: after use hintedIndex equals sequenceIndex, and the next hit
				// moves sequenceIndex past it.
				if (hintedIndex < sequenceIndex) {
					setViewVisibility(activity.findViewById(R.id.tg_click_hint), View.INVISIBLE);
					int nextFirstTileId = 0;
					// Finds the tile whose front number is the one due now.
					for (int tileId : tileIds) {
						TileQueue queue = queues.get(tileId);
						if (queue.numbers.size() > 0 && queue.numbers.get(0) == sequence.get(sequenceIndex)) {
							nextFirstTileId = tileId;
							break;
						}
					}
					View nextFirstTile = activity.findViewById(nextFirstTileId);
					nextFirstTile.setBackgroundResource(R.drawable.periodic_hint_button_stateful);
					// The hinted tile keeps its hint background until it is hit while this index
					// is current.
					hintedIndex = sequenceIndex;
				}
				handled = true;
			}
			else {
				// Views outside queues get null here, and the click is left unhandled.
				TileQueue queue = queues.get(v.getId());
				if (queue != null) {
					// The tapped tile's front must equal the due number; a tile with an empty
					// queue counts as a miss.
					if (1 <= queue.numbers.size() && queue.numbers.get(0) == sequence.get(sequenceIndex)) {
						// OK
						if (pendingTileId > 0) {
							setViewVisibility(activity.findViewById(pendingTileId), View.VISIBLE);
							pendingTileId = 0;
						}
						// Restores the normal background on the hinted tile once it is hit at its
						// hinted index.
						if (hintedIndex == sequenceIndex) {
							v.setBackgroundResource(R.drawable.periodic_lightblue_button_stateful);
						}
						sequenceIndex += 1;
						// On the last number the round ends before the queue is touched;
						// showResult records the scores and leaves the scene.
						if (sequence.size() <= sequenceIndex) {
							showResult();
							handled = true;
						}
						else {
							// Drops the number just matched so the next one in this tile's queue
							// becomes its label.
							queue.numbers.removeFirst();
							if (queue.numbers.size() > 0) {
								// A tile with more numbers is hidden and relabelled now, so its
								// new label appears only after the next correct tap, unless that
								// tap is due on this tile.
								setTileLabel(v.getId());
								if (!queue.numbers.get(0).equals(sequence.get(sequenceIndex))) {
									setViewVisibility(v, View.INVISIBLE);
									pendingTileId = v.getId();
								}
							} else {
								// An emptied tile is hidden for the rest of the round.
								setViewVisibility(v, View.INVISIBLE);
							}
							// Moves the previous, due and next labels on one step, now that
							// sequenceIndex points at the next number.
							updateNameLabels(activity.getScoreRecord().gameType);
							long now = SystemClock.uptimeMillis();
							// Example: hits at 10,000 ms and 11,500 ms are 1,500 apart, under
							// 2,000, so the second is excellent; a gap of 2,000 or more is only
							// ok.
							if (now - lastTapTime < 2000L) {
								excellentCount += 1;
								activity.playSound(SoundEffect.EXCELLENT);
								showFeedback(1);
							} else {
								activity.playSound(SoundEffect.OK);
								showFeedback(2);
							}
							
							// The hint view is hidden after every hit.
							View clickHint = activity.findViewById(R.id.tg_click_hint);
							if (clickHint.getVisibility() == View.VISIBLE) {
								setViewVisibility(clickHint, View.INVISIBLE);
							}
							
							// Stamped only on hits, so misses do not restart the excellent window.
							lastTapTime = now;
							handled = true;
						}
					} else {
						// A miss leaves sequenceIndex and every queue unchanged.
						missCount += 1;
						activity.playSound(SoundEffect.MISS);
						showFeedback(3);
						handled = true;
					}
				}
			}
		}
		return handled;
	}
	/**
	 * Package-private so the posted feedback tasks can use it; requestLayout asks for a new layout
	 * pass after the change.
	 */
	static void setViewVisibility(View v, int visibility) {
		v.setVisibility(visibility);
		v.requestLayout();
	}
	/**
	 * Puts every counter back for a new round; queues stay empty until prepareRound deals, and
	 * showFeedback(0) clears any result image.
	 */
	private void reset() {
		sequenceIndex = 0;
		pendingTileId = 0;
		queues.clear();
		deadline = 0L;
		excellentCount = 0;
		missCount = 0;
		hintedIndex = -1;
		showFeedback(0);
		state = GameState.INIT;
	}
	/**
	 * Steps 1 to 3 post a task that shows frames[step - 1], so the array order excellent, ok, miss
	 * matches the step numbers; step 0 hides the image instead.
	 */
	private void showFeedback(int step) {
		feedbackStep = step;
		if (feedbackStep == 0) {
			// すぐ戻す.
			hideFeedback();
		} else {
			// 2秒ずつ出す.
			handler.post(new ClickResultTask(this, new int [] {R.drawable.touch_game_excellent, R.drawable.touch_game_ok, R.drawable.touch_game_miss}));
			// Each new step restarts the 2-second window, even if the previous image is still
			// shown.
			deadline = SystemClock.uptimeMillis() + 2000L;
		}
	}
	/**
	 * Clears the step first, so a ClickResultTask still queued finds 0 and shows nothing.
	 */
	final void hideFeedback() {
		feedbackStep = 0;
		handler.post(new ClickResultReset(this));
	}
	/**
	 * Builds the number sequence for gameLevel, spreads it over the tile queues, labels the
	 * tiles and starts the countdown in READY.
	 */
	private void prepareRound() {
		// カウントダウンのフレームを初期化する
		countFrame = 0;
		final int [] countFrameIds = {
				R.drawable.game_count_animation1,
				R.drawable.game_count_animation2,
				R.drawable.game_count_animation3,
				R.drawable.game_count_animation4,
				R.drawable.game_count_animation5,
				R.drawable.game_count_animation6,
				R.drawable.game_count_animation7,
				R.drawable.game_count_animation8,
				R.drawable.game_count_animation9,
				R.drawable.game_count_animation10,
				R.drawable.game_count_animation11,
				R.drawable.game_count_animation12,
				R.drawable.game_count_animation13,
				R.drawable.game_count_animation14,
				R.drawable.game_count_animation15,
				R.drawable.game_count_animation16,
				R.drawable.game_count_animation17,
				R.drawable.game_count_animation18,
				R.drawable.game_count_animation19,
				R.drawable.game_count_animation20,
				R.drawable.game_count_animation21,
				R.drawable.game_count_animation22,
				R.drawable.game_count_animation23,
				R.drawable.game_count_animation24
		};
		// Cancels any timer left from before, so only the countdown below runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		TextView typeView = (TextView)activity.findViewById(R.id.tg_game_type);
		int gameType = activity.getScoreRecord().gameType;
		final int [] typeIds = {R.string.touch_button_periodic, R.string.touch_button_element};
		// gameType must be 0 or 1, and this array is ordered to match TouchScreen's values.
		typeView.setText(typeIds[gameType]);
		// スコアの対象に応じて、エレメントの種類を選び、ランダムにリストする.

		sequence = new ArrayList<Integer>();
		int gameLevel = activity.getScoreRecord().gameLevel;
		// Level 0 takes numbers 1–54, level 1 takes 55–112, and levels 2 and 3 take 1–112, with
		// level 3 shuffled. The ranges are list positions between two entries, so the list must
		// hold them in order. gameLevel must be 0 to 3: any other value leaves sequence
		// empty, and the first updateNameLabels call then fails.
		switch (gameLevel) {
		case 0: {
			ElementEntry head = elementsByNumber.get(1);
			ElementEntry tail = elementsByNumber.get(54);
			int headIndex = elements.elements.indexOf(head);
			int tailIndex = elements.elements.indexOf(tail);
			for (int i = headIndex; i <= tailIndex; i++) {
				ElementEntry e = elements.elements.get(i);
				sequence.add(e.number);
			}
			break;
		}
		case 1: {
			ElementEntry head = elementsByNumber.get(55);
			ElementEntry tail = elementsByNumber.get(112);
			int headIndex = elements.elements.indexOf(head);
			int tailIndex = elements.elements.indexOf(tail);
			for (int i = headIndex; i <= tailIndex; i++) {
				ElementEntry e = elements.elements.get(i);
				sequence.add(e.number);
			}
			break;
		}
		case 2:
		case 3: {
			ElementEntry head = elementsByNumber.get(1);
			ElementEntry tail = elementsByNumber.get(112);
			int headIndex = elements.elements.indexOf(head);
			int tailIndex = elements.elements.indexOf(tail);
			for (int i = headIndex; i <= tailIndex; i++) {
				ElementEntry e = elements.elements.get(i);
				sequence.add(e.number);
			}
			if (gameLevel == 3) {
				Collections.shuffle(sequence);
			}
			break;
		}
		}
		
		// Cuts sequence, in order, into blocks of tileIds.size() numbers. Example: level 0 with 54
		// numbers gives blocks of 25, 25 and 4, and 112 numbers give four blocks of 25 and one of
		// 12.
		List<List<Integer>> chunks = new ArrayList<List<Integer>>();
		int chunkCount = 1;
		for (int number : sequence) {
			while (chunks.size() < chunkCount) {
				chunks.add(new ArrayList<Integer>());
			}
			List<Integer> target = chunks.get(chunks.size() - 1);
			target.add(number);
			// A full block raises chunkCount, but a new block is only added when another number
			// arrives, so no block is left empty.
			if (tileIds.size() <= target.size()) {
				chunkCount += 1;
			}
		}
		// Shuffling within a block moves numbers between tiles but never across blocks, so each
		// block stays a run of consecutive sequence positions.
		for (List<Integer> chunk : chunks) {
			Collections.shuffle(chunk);
		}
		queues.clear();
		for (int tileId : tileIds) {
			queues.put(tileId, new TileQueue());
		}
		// Block position i goes to tile i, so each tile queue takes one number per block in block
		// order, which follows sequence order. In the 54-number example, the first four tiles get
		// three numbers and the other 21 get two.
		for (List<Integer> chunk : chunks) {
			for (int i = 0; i < chunk.size(); i++) {
				queues.get(tileIds.get(i)).numbers.add(chunk.get(i));
			}
		}
		// Each tile starts by showing its queue front.
		for (int tileId : tileIds) {
			setTileLabel(tileId);
		}
		updateNameLabels(activity.getScoreRecord().gameType);
		
		View clickHint = activity.findViewById(R.id.tg_click_hint);
		if (clickHint.getVisibility() == View.VISIBLE) {
			setViewVisibility(clickHint, View.INVISIBLE);
		}
		
		sequenceIndex = 0;

		// タイマーのセットアップ
		View target = activity.findViewById(R.id.tg_ready_indicator);
		TextView targetNum = (TextView)activity.findViewById(R.id.tg_ready_indicator_num);
		timer = new Timer();
		// Fires every 41 ms after a 41 ms delay; a java.util.Timer runs its tasks on its own
		// background thread, not the UI thread.
		timer.schedule(new CountdownTask(this, target, countFrameIds, targetNum), 41L, 41L);
		state = GameState.READY;
	}
	/**
	 * In READY this starts play, replacing the countdown timer with the clock and stamping the
	 * start time. In any other state it hides the pause view if shown and sets MAIN, leaving the
	 * timers untouched.
	 */
	final void togglePause() {
		
		if (state != GameState.READY) {
			View v = activity.findViewById(R.id.vwPause);
			if (v.getVisibility() == View.VISIBLE) {
				setViewVisibility(v, View.INVISIBLE);
			}
			state = GameState.MAIN;
		} else {
			TextView timerLabel = (TextView)activity.findViewById(R.id.tgTime);
			ClockTask tickTask = new ClockTask(this, timerLabel);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			// タイマーのセットアップ
			timer = new Timer();
			// ClockTask is given the time label and runs every 250 ms after a 250 ms delay.
			timer.schedule(tickTask, 250L, 250L);
			lastTapTime = startTime = SystemClock.uptimeMillis();
			state = GameState.MAIN;
		}
	}
	/**
	 * Shows the queue front's symbol; an empty queue leaves the tile's text as it was.
	 */
	private void setTileLabel(int tileId) {
		TileQueue queue = queues.get(tileId);
		if (1 <= queue.numbers.size()) {
			int label = queue.numbers.get(0);
			((Button)activity.findViewById(tileId)).setText(elementsByNumber.get(label).symbol);
		}
	}
	/**
	 * Only shows the pause view and changes state; the clock timer keeps running and startTime is
	 * unchanged.
	 */
	private void pause() {
		setViewVisibility(activity.findViewById(R.id.vwPause), View.VISIBLE);
		state = GameState.PAUSE;
	}
	/**
	 * Fills the previous, due and next labels around sequenceIndex, as prefixed numbers for
	 * gameType 0 or names for 1. Example: with sequence 7, 3, 9 and index 1, type 0 shows
	 * prefix+7, prefix+3 and prefix+9.
	 */
	private void updateNameLabels(int gameType) {
		ElementEntry prevEntry;
		ElementEntry currEntry;
		ElementEntry nextEntry;
		if (sequenceIndex > 0) {
			prevEntry = elementsByNumber.get(sequence.get(sequenceIndex - 1));
		} else {
			prevEntry = null;
		}
		// sequenceIndex must lie inside sequence. prevEntry and nextEntry are null at the ends and
		// shown as blank.
		currEntry = elementsByNumber.get(sequence.get(sequenceIndex));
		if (sequenceIndex + 1 < sequence.size()) {
			nextEntry = elementsByNumber.get(sequence.get(sequenceIndex + 1));
		} else {
			nextEntry = null;
		}
		String prevName;
		String currName;
		String nextName;
		switch (gameType) {
		case 0: // numbers
			String prefix = activity.getString(R.string.touch_game_no);
			prevName = prevEntry != null ? (prefix + prevEntry.number) : "";
			currName = (prefix + currEntry.number);
			nextName = nextEntry != null ? (prefix + nextEntry.number) : "";
			break;
		case 1: // names
			prevName = prevEntry != null ? prevEntry.elementName : "";
			currName = currEntry.elementName;
			nextName = nextEntry != null ? nextEntry.elementName : "";
			break;
		default:
			throw new IllegalStateException("type=" + gameType);
		}
		((TextView) activity.findViewById(R.id.tg_prev_name)).setText(prevName);
		((TextView) activity.findViewById(R.id.tg_curr_name)).setText(currName);
		((TextView) activity.findViewById(R.id.tg_next_name)).setText(nextName);
	}
	private void showResult() {
		// Example: a round from 5,000 ms to 70,900 ms stores 65, because the division truncates.
		int time = (int) ((SystemClock.uptimeMillis() - startTime) / 1000L);
		ScoreRecord scoreRecord = activity.getScoreRecord();
		scoreRecord.excellentCount = excellentCount;
		scoreRecord.missCount = missCount;
		scoreRecord.resultTime = time;
		// RESULT is set before the scene switch, so any event that arrives later is ignored.
		state = GameState.RESULT;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		activity.switchScene(SceneId.TOUCH_RESULT);
	}
}
