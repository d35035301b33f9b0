/*
 * Applies the pad edit popup's buttons to the owner's pad view. Size buttons change stick or
 * button scale by 0.1, alpha buttons change alpha by 10, and clear assigns key -1. OK and Cancel
 * both leave edit mode, close the popup and resume the emulator that the menu paused.
 */
package com.alnofen.fba;

import android.view.View;

import com.hackgames77.kof2001ult20250531.R;

class PadEditClickListener implements View.OnClickListener {
	final PadEditPopup popup;

	PadEditClickListener(PadEditPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnStickLarge:
				// Changes are relative to the current value, so three taps on larger take a scale
				// of 1.0 to about 1.3. Any bounds come from the pad view's setters.
				popup.owner.padView.setStickScale(popup.owner.padView.getStickScale() + 0.1f);
				break;
			case R.id.btnStickSmall:
				popup.owner.padView.setStickScale(popup.owner.padView.getStickScale() - 0.1f);
				break;
			case R.id.btnBtnLarge:
				popup.owner.padView.setButtonsScale(popup.owner.padView.getButtonsScale() + 0.1f);
				break;
			case R.id.btnBtnSmall:
				popup.owner.padView.setButtonsScale(popup.owner.padView.getButtonsScale() - 0.1f);
				break;
			case R.id.btnAlphaLarge:
				popup.owner.padView.setAlpha(popup.owner.padView.getPadAlpha() + 10);
				break;
			case R.id.btnAlphaSmall:
				popup.owner.padView.setAlpha(popup.owner.padView.getPadAlpha() - 10);
				break;
			case R.id.btnInputClear:
				popup.owner.padView.assignKey(-1);
				break;
			case R.id.btnInputOK:
				// OK commits with true before leaving edit mode. Cancel leaves edit mode first and
				// then commits with false.
				popup.owner.padView.commitEdit(true);
				popup.owner.padView.setEditMode(false);
				popup.dismiss();
				popup.owner.emulator.setPaused(false);
				break;
			case R.id.btnInputCancel:
				popup.owner.padView.setEditMode(false);
				popup.owner.padView.commitEdit(false);
				popup.dismiss();
				popup.owner.emulator.setPaused(false);
				break;
		}
	}
}
