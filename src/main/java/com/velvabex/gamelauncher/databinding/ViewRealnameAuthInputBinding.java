/*
 * Binds the view_realname_auth_input layout, a LinearLayout holding a submit Button and two
 * AppCompatEditText fields named for a name and an ID card. Both inflation and wrapping end in
 * bind. bind resolves the three children in a fixed order and builds the binding only when all of
 * them are found. The public fields are set once in the private constructor.
 */
package com.velvabex.gamelauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.velvabex.gamelauncher.R;

public final class ViewRealnameAuthInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once constructed, because bind calls the constructor only after every lookup has
   * succeeded.
   */
  @NonNull
  public final Button btnSummit;

  @NonNull
  public final AppCompatEditText idcardInput;

  @NonNull
  public final AppCompatEditText nameInput;

  private ViewRealnameAuthInputBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSummit, @NonNull AppCompatEditText idcardInput,
      @NonNull AppCompatEditText nameInput) {
    this.rootView = rootView;
    this.btnSummit = btnSummit;
    this.idcardInput = idcardInput;
    this.nameInput = nameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRealnameAuthInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRealnameAuthInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_realname_auth_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRealnameAuthInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order btn_summit, idcard_input, name_input. The first one that returns
    // null skips the rest, so only that ID appears in the exception even if several views are
    // absent.
    missingId: {
      id = R.id.btn_summit;
      Button btnSummit = rootView.findViewById(id);
      if (btnSummit == null) {
        break missingId;
      }

      id = R.id.idcard_input;
      AppCompatEditText idcardInput = rootView.findViewById(id);
      if (idcardInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      AppCompatEditText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      return new ViewRealnameAuthInputBinding((LinearLayout) rootView, btnSummit, idcardInput,
          nameInput);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
