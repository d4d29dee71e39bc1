/*
 * A vertical wheel picker drawn on a canvas: the item at selectedIndex sits at the center and the
 * others above and below shrink and fade with distance. Dragging adds to moveOffset; each time it
 * passes half an item spacing the list itself is rotated by one element and the offset pulled back
 * by one spacing, so selectedIndex stays put while the contents move. On release a TimerTask posts
 * a message every 10 ms to PickerFlingHandler. The list given to setData is held and rotated in
 * place, so it must be mutable; a fixed-size list such as Arrays.asList throws on remove.
 */
package com.melvitia.ibeautystore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择器控件
 */
public class PickerView extends View {
  public static final String TAG = "PickerView";
  //text之间间距和minTextSize之比
  public static final float ITEM_SPACING_FACTOR = 2.8f;

  public static final float DEFAULT_SPACING_FACTOR = 2f;

  /**
   * 选择项
   */
  private List<String> items;

  public void setOnSelectListener(OnSelectListener onSelectListener) {
    this.onSelectListener = onSelectListener;
  }

  private OnSelectListener onSelectListener;

  /**
   * 通知监听者, 选中的变量
   */
  final void notifySelected() {
    if (onSelectListener != null) {
      // After shifts this is whatever now sits at the center, not the item first selected; an
      // empty list throws here.
      onSelectListener.onSelect(items.get(selectedIndex));
    }
  }

  /**
   * 设置选择项
   * 
   * @param dataList
   */
  public void setData(List<String> dataList) {
    items = dataList;
    // E.g. 5 items give index 2, 4 items give 2, and an empty list gives 0.
    selectedIndex = dataList.size() / 2;
    invalidate();
  }

  public void setData(List<String> dataList, String val) {
    items = dataList;
    // The first match wins among duplicates and a null val matches a null entry; with no match the
    // middle is chosen, and an empty list leaves selectedIndex as it was.
    for (int i = 0; i < dataList.size(); i++) {
      if (val == null ? dataList.get(i) == null : val.equals(dataList.get(i))) {
        selectedIndex = i;
        break;
      } else {
        //默认选中中间位置
        selectedIndex = dataList.size() / 2;
      }
    }
    invalidate();
  }

  /**
   * 根据传递的数据, 移动到相应位置
   * 
   * @param selected
   */
  public void setSelected(int selected) {
    // Must lie within the list, since onDraw reads items.get(selectedIndex); no redraw is
    // requested here.
    selectedIndex = selected;
  }

  /**
   * 向上移动一项
   */
  private void shiftItemsUp() {
    // The head moves to the tail, so the item below the center moves into it.
    String headItem = items.get(0);
    items.remove(0);
    items.add(headItem);
  }

  /**
   * 向下移动一项
   */
  private void shiftItemsDown() {
    String tailItem = items.get(items.size() - 1);
    items.remove(items.size() - 1);
    items.add(0, tailItem);
  }

  /**
   * 中间被选中的index
   */
  private int selectedIndex;

  private Paint paint;

  /**
   * 控件宽度
   */
  private int viewWidth;
  /**
   * 控件高度
   */
  private int viewHeight;
  private float maxTextSize = 60;
  private float minTextSize = 40;

  /*
   * 上次触摸的Y坐标
   */
  private float lastTouchY;
  /**
   * 累计移动距离
   */
  float moveOffset = 0;

  private float maxAlpha = 255;
  private float minAlpha = 120;

  public PickerView(Context context) {
    super(context);
    init();
  }

  public PickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * 定时器
   */
  private Timer timer;
  /**
   * 松手后的回滚定时任务
   */
  MessageTask scrollTask;

  /**
   * 控件测量完毕标识, 测量后才进行绘制
   */
  private boolean measured = false;

  class MessageTask extends java.util.TimerTask {
    Handler handler;

    public MessageTask(Handler handler) {
      this.handler = handler;
    }

    @Override
    public void run() {
      handler.sendMessage(handler.obtainMessage());
    }
  }

  /**
   * The alpha byte of this color is 0, but every draw sets the alpha afterwards through
   * paint.setAlpha.
   */
  private int textColor = 0x6e6e6e;

  private void init() {
    timer = new Timer();
    items = new ArrayList<String>();

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(textColor);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();

    // E.g. a height of 300 gives 60 and 30.
    maxTextSize = viewHeight / 5.0f;
    minTextSize = maxTextSize / 2f;

    measured = true;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn until onMeasure has set the sizes, nor while there are no items.
    if (measured && !items.isEmpty()) {
      drawCenterItem(canvas);
    }
  }

  private void drawCenterItem(Canvas canvas) {

    // Scale reaches 0 once the offset is at least a sixth of the height, e.g. 50 px for a height
    // of 300.
    float oneStepUp = viewHeight / 6.0f;
    float scale = getScale(oneStepUp, moveOffset);

    float size_text = (maxTextSize - minTextSize) * scale + minTextSize;
    paint.setTextSize(size_text);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
    float center_X = (float) (viewWidth / 2.0);
    float center_Y = (float) (viewHeight / 2.0 + moveOffset);
    //计算Baseline绘制的Y坐标
    Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
    // top is negative and bottom positive, so subtracting their midpoint centers the text on
    // center_Y.
    float baseline = (float) (center_Y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    canvas.drawText(items.get(selectedIndex), center_X, baseline, paint);

    int consumed = 1;
    // Every item above and below is drawn, not only visible ones; distant ones get scale 0,
    // minimum size and alpha 120, and may fall off the canvas.
    while (selectedIndex - consumed >= 0) {
      drawItem(canvas, consumed, -1);
      consumed++;
    }
    consumed = 1;
    while (selectedIndex + consumed <= items.size() - 1) {
      drawItem(canvas, consumed, 1);
      consumed++;
    }
  }

  private void drawItem(Canvas canvas, int index_number, int position) {
    // E.g. minTextSize 30, the first item above (position -1) and moveOffset 10 give 84 - 10 = 74,
    // so with height 300 its center is at 150 - 74 = 76.
    float curMove = ITEM_SPACING_FACTOR * minTextSize * index_number + position * moveOffset;
    float scale = getScale(viewHeight / 6.0f, curMove);

    float size_text = (maxTextSize - minTextSize) * scale + minTextSize;
    paint.setTextSize(size_text);
    paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
    float center_Y = (float) (curMove * position + viewHeight / 2.0);
    //计算Baseline绘制的Y坐标
    Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
    float baseline = (float) (center_Y - (fmi.bottom / 2.0 + fmi.top / 2.0));
    // 左、中、右对齐，取决于setTextAlign(xx) 并设置相对应坐标value即可
    canvas.drawText(items.get(selectedIndex + position * index_number), (float) (viewWidth / 2.0),
        baseline, paint);
  }

  /**
   * 计算缩放比例
   * 
   * @param baseScaleHeight 基准缩放点
   * @param number 绘制到的位置
   * @return
   */
  private float getScale(float baseScaleHeight, float number) {
    // E.g. base 50 and distance 25 give 1 - 0.25 = 0.75, so size 30 + 30 × 0.75 = 52.5 and alpha
    // 120 + 135 × 0.75 ≈ 221.
    float res = (float) (1 - Math.pow((number / baseScaleHeight), 2));
    return res < 0 ? 0 : res;
  }

  Handler handler = new PickerFlingHandler(this);

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        onTouchDown(event);
        break;
      case MotionEvent.ACTION_MOVE:
        onTouchMove(event);
        break;
      case MotionEvent.ACTION_UP:
        onTouchUp(event);
        break;
      default:
        break;

    }

    // Returning true for every action keeps the whole gesture coming to this view.
    return true;
  }

  private void onTouchDown(MotionEvent event) {
    // A new touch stops any settle task so the finger takes over.
    if (scrollTask != null) {
      scrollTask.cancel();
      scrollTask = null;
    }

    lastTouchY = event.getY();
  }

  private void onTouchMove(MotionEvent event) {
    // With no items there is nothing to scroll or select.
    if (items.isEmpty()) {
      return;
    }

    float curY = event.getY();
    float change_in_Y = curY - lastTouchY;
    moveOffset += change_in_Y;
    // With minTextSize 30 the threshold is 42; e.g. an offset of 45 shifts the list down and
    // leaves 45 - 84 = -39.
    if (moveOffset > minTextSize * ITEM_SPACING_FACTOR / 2f) {
      shiftItemsDown();
      moveOffset -= minTextSize * ITEM_SPACING_FACTOR;
    } else if (moveOffset < (float) (-ITEM_SPACING_FACTOR * minTextSize / 2)) {
      shiftItemsUp();
      moveOffset += minTextSize * ITEM_SPACING_FACTOR;
    }
    lastTouchY = curY;
    invalidate();
  }

  private void onTouchUp(MotionEvent event) {
    // An offset of about zero is already aligned, so no settle task starts.
    if (Math.abs(moveOffset) < 0.0001) {
      moveOffset = 0;
      return;
    } else {
      //使得滚动后的item能始终对齐中间位置
      if (scrollTask != null) {
        scrollTask.cancel();
        scrollTask = null;
      }
      scrollTask = new MessageTask(handler);
      // No delay and a 10 ms period; the task runs on the timer's own thread and only posts a
      // message, leaving view changes to the handler.
      timer.schedule(scrollTask, 0, 10);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A view attached again after a detach gets a new timer.
    if (timer == null) {
      timer = new Timer();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Ends the timer's thread, e.g. when the popup holding the picker is dismissed.
    timer.cancel();
    timer = null;
  }

  public interface OnSelectListener {
    void onSelect(String text);
  }

}
