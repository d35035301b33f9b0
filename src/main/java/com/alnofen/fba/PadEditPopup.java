/*
 * Builds the pad edit popup from an inflated layout and looks up its size, alpha, clear, OK and
 * cancel controls. All their clicks go to one shared PadEditClickListener, while the move handle
 * uses the owner's touch listener for dragging. The popup sizes itself to its content;
 * MenuItemClickListener shows it and PadEditClickListener dismisses it.
 */
package com.alnofen.fba;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.pp.R;

class PadEditPopup extends PopupWindow {

	TextView stickLarge, stickSmall, btnLarge, btnSmall, alphaLarge, alphaSmall;
	TextView inputClear, inputOk, inputCancel;
	ImageView moveButton;
	View contentView;
	/**
	 * The activity whose padView and emulator the click listener changes through this popup.
	 */
	final FbaActivity owner;
	/**
	 * The field initializer runs before the constructor body, so the listener exists when the
	 * buttons are wired below. The listener reads owner only when a click happens.
	 */
	private View.OnClickListener clickListener = new PadEditClickListener(this);


	public PadEditPopup(FbaActivity owner, Activity context) {
		super(context);
		this.owner = owner;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's layout params are not applied. The
		// WRAP_CONTENT width and height set at the end size the popup instead.
		contentView = inflater.inflate(R.layout.abc_expanded_menu_layout, null);

		// Views are looked up in the inflated content, not in the activity, because the popup's
		// views are not part of the activity's view tree.
		stickLarge = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnStickLarge);
		stickSmall = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnStickSmall);
		btnLarge = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnBtnLarge);
		btnSmall = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnBtnSmall);
		alphaLarge = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnAlphaLarge);
		alphaSmall = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnAlphaSmall);

		inputClear = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnInputClear);
		inputOk = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnInputOK);
		inputCancel = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnInputCancel);
		moveButton = contentView.findViewById(com.hackgames77.kof2001ult20250531.R.id.btnMove);

		stickLarge.setOnClickListener(clickListener);
		stickSmall.setOnClickListener(clickListener);
		btnLarge.setOnClickListener(clickListener);
		btnSmall.setOnClickListener(clickListener);
		alphaLarge.setOnClickListener(clickListener);
		alphaSmall.setOnClickListener(clickListener);

		inputClear.setOnClickListener(clickListener);
		inputOk.setOnClickListener(clickListener);
		inputCancel.setOnClickListener(clickListener);
		// Dragging is handled by the activity's listener, which keeps the move logic next to the
		// touchOffsetX and touchOffsetY values that MenuItemClickListener resets.
		moveButton.setOnTouchListener(owner.moveTouchListener);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

	}

}
