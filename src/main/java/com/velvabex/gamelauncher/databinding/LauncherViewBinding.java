/*
 * Gives typed access to the launcher_view children, either by inflating the layout or by wrapping
 * an existing root. The one-argument inflate delegates to the three-argument one, and that one
 * always ends in bind, so every instance passes the same lookups. Fields are assigned once in the
 * private constructor and are never reassigned.
 */
package com.velvabex.gamelauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvabex.gamelauncher.R;

/**
 * Binds the launcher_view layout, whose root must be a FrameLayout holding game_advice and
 * velvabex_logo.
 */
public final class LauncherViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView gameAdvice;

  @NonNull
  public final ImageView velvabexLogo;

  private LauncherViewBinding(@NonNull FrameLayout rootView, @NonNull TextView gameAdvice,
      @NonNull ImageView velvabexLogo) {
    this.rootView = rootView;
    this.gameAdvice = gameAdvice;
    this.velvabexLogo = velvabexLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no parent layout params and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.launcher_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.game_advice;
      TextView gameAdvice = rootView.findViewById(id);
      if (gameAdvice == null) {
        break missingId;
      }

      id = R.id.velvabex_logo;
      ImageView velvabexLogo = rootView.findViewById(id);
      if (velvabexLogo == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout. Any other root type fails here with a
      // ClassCastException, not with the missing-ID error.
      return new LauncherViewBinding((FrameLayout) rootView, gameAdvice, velvabexLogo);
    }
    // Reached only by a break, with id still set to the lookup that returned null; for example, if
    // the logo is absent, the message names velvabex_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
