package com.altatro.ting.ui.view;

public interface DismissListener {
	public void onDismiss();
}
