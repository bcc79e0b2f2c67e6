/*
 * Slides a blurred text-entry layout up from below, opens the soft keyboard once that slide ends,
 * and on close slides it back down, hides the keyboard and stores the trimmed text in the current
 * text sticker config. While the panel is shown, a global layout listener measures how much of the
 * window the keyboard covers. It lifts the input field by half that height and the action bar by
 * all of it. onShow must run first, because it stores the tool and the views that the other
 * methods read.
 */
package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ly.img.android.ImgLySdk;
import ly.img.android.R;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.StickerEditorTool;
import ly.img.android.sdk.tools.TextEditorTool;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.widgets.RelativeBlurLayout;

/**
 * Panel for entering the text of a text sticker.
 * Moves the input field and the action bar above the soft keyboard while it is shown.
 */
public class TextToolPanel extends AbstractToolPanel<TextEditorTool>
  implements ViewTreeObserver.OnGlobalLayoutListener, EditText.OnEditorActionListener {

  private final static int layoutId = R.layout.imgly_panel_tool_text;
  /**
   * Assigned in onShow. applyText and onEditorAction dereference it without a null check, so they
   * rely on onShow having run.
   */
  private StickerEditorTool editorTool;

  @Override
  protected int getLayoutId() {
    return layoutId;
  }

  private View panelView;
  private EditText inputField;
  private RelativeBlurLayout blurLayout;
  private TextStickerConfig textStickerConfig;

  /**
   * Takes 500 ms to slide the blur layout down by its own height from wherever it currently sits.
   * The returned 500 equals that animation duration in milliseconds.
   */
  @Override
  protected int hide(View panelView, boolean hidePanel) {
    if (blurLayout != null) {
      AnimatorSet animatorSet = new AnimatorSet();

      animatorSet.playTogether(
        ObjectAnimator.ofFloat(
          blurLayout
          , "translationY"
          , blurLayout.getTranslationY(), blurLayout.getHeight()
        )
      );

      animatorSet.addListener(new SetHardwareAnimatedViews(panelView));

      animatorSet.setDuration(500);
      animatorSet.start();
    }

    // Listening stops before the keyboard is hidden, so the layout change caused by the keyboard
    // closing no longer animates the views; both translations are also reset to 0.
    setLayoutListening(false);
    setKeyboardVisible(false);

    // The text is saved only when hidePanel is false. It is trimmed, so "  Hi " is stored as "Hi",
    // and the alignment is always LEFT.
    if (!hidePanel && inputField != null) {
      applyText(
        inputField.getText().toString().trim(),
        Paint.Align.LEFT
      );
    }

    return 500;
  }

  @Override
  protected void onShow(Context context, View panelView, final TextEditorTool editorTool) {
    this.editorTool = editorTool;
    this.panelView = panelView;
    inputField = panelView.findViewById(R.id.textInputField);
    blurLayout = panelView.findViewById(R.id.rootView);

    blurLayout.updateBlur();

    // Clearing the field makes each opening start empty instead of showing the previous text.
    inputField.setText("");
    inputField.setOnEditorActionListener(this);


    // Animation
    AnimatorSet animatorSet = new AnimatorSet();

    animatorSet.playTogether(
      ObjectAnimator.ofFloat(blurLayout, "translationY", blurLayout.getHeight(), 0)
    );

    animatorSet.addListener(new SetHardwareAnimatedViews(panelView));

    animatorSet.setDuration(500);
    // The keyboard opens only after a completed slide. Android calls onAnimationEnd after
    // onAnimationCancel as well, so the cancelled flag keeps a cancelled slide from raising the
    // keyboard.
    animatorSet.addListener(new Animator.AnimatorListener() {
      boolean cancelled = false;

      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
          setKeyboardVisible(true);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animatorSet.start();
    setLayoutListening(true);
  }


  /**
   * Always builds a new config and sets it on the tool. Without a current text config it uses the
   * first font config, white text and Color.WHITE & 0xFFFFFF, which is 0x00FFFFFF: white with zero
   * alpha, a transparent background. Otherwise it keeps the existing font and colors and replaces
   * only the text and alignment.
   */
  public void applyText(String text, Paint.Align alignment) {
    TextStickerConfig textStickerConfig = (TextStickerConfig) editorTool.getCurrentStickerConfig(TextStickerConfig.class);
    if (textStickerConfig == null) {
      this.textStickerConfig = new TextStickerConfig(
        text,
        alignment,
        editorTool.getConfig().getFontConfigs().get(0),
        Color.WHITE,
        Color.WHITE & 0XFFFFFF
      );
    } else {
      this.textStickerConfig = new TextStickerConfig(
        text,
        alignment,
        textStickerConfig.getFont(),
        textStickerConfig.getColor(),
        textStickerConfig.getBackgroundColor()
      );
    }

    editorTool.setCurrentStickerConfig(this.textStickerConfig);
  }

  public void setLayoutListening(boolean enable) {
    if (panelView != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // The listener is removed first so repeated calls never register it twice. Below Jelly
        // Bean the older name of the same call removes it.
        panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      } else {
        panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
      // Disabling also snaps the input field and the action bar back to a translation of 0.
      if (enable) {
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
        View footerBar = panelView.getRootView().findViewById(R.id.imglyActionBar);
        inputField.setTranslationY(0f);
        footerBar.setTranslationY(0f);
      }
    }
  }

  @Override
  protected void onReset() {
    // Each step is null-checked because a reset may come before onShow has set panelView.
    View footerBar = panelView == null ? null : panelView.getRootView();
    footerBar = footerBar == null ? null : footerBar.findViewById(R.id.imglyActionBar);

    if (footerBar != null) {
      footerBar.setTranslationY(0f);
    }
  }

  public void setKeyboardVisible(boolean show) {
    if (inputField != null) {

      InputMethodManager imm =
        (InputMethodManager) ImgLySdk.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (show) {
        // Focus is requested first so the input method has a focused view to attach to.
        inputField.requestFocusFromTouch();
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
      }
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action, such as Done, closes the tool through the menu state. Returning true
    // marks the action as handled.
    editorTool.getStateHandler().getStateModel(EditorMenuState.class).closeTool(false);
    return true;
  }


  @Override
  public void onGlobalLayout() {
    if (panelView != null) {
      Rect r = new Rect();
      panelView.getWindowVisibleDisplayFrame(r);


      View footerBar = panelView.getRootView().findViewById(R.id.imglyActionBar);
      // Height covered by the soft keyboard
      int heightDiff = panelView.getRootView().getHeight() - r.bottom;


      AnimatorSet set = new AnimatorSet();
      if (inputField != null && footerBar != null) {
        // Each animation starts from the view's current translation, so repeated layout passes
        // continue smoothly. If either view is missing, an empty set is started and nothing moves.
        set.playTogether(
          ObjectAnimator.ofFloat(
            inputField,
            "translationY", inputField.getTranslationY(), -heightDiff / 2
          ),
          ObjectAnimator.ofFloat(footerBar, "translationY", footerBar.getTranslationY(), -heightDiff)
        );
      }
      set.start();
    }
  }
}
