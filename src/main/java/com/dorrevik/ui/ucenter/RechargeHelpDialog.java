/*
 * Shows recharge help as an expandable list whose items come from HelpContent.getItems and are
 * drawn by a HelpListAdapter. The constructor inflates the layout, removes the list's dividers,
 * selector, fading edge and group indicator, and attaches the adapter. Tapping the back layout
 * dismisses the dialog. The two private reload methods repeat that list setup with a fresh item
 * list and a new adapter, and one of them also expands the first group.
 */
package com.dorrevik.ui.ucenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.help.HelpContent;
import com.dorrevik.help.HelpItem;
import com.dorrevik.help.HelpListAdapter;
import com.dorrevik.to.AccountInfo;
import com.dorrevik.util.R;

import java.util.ArrayList;

final class RechargeHelpDialog extends Dialog implements View.OnClickListener {
	private ArrayList<HelpItem> helpItems;
	private Handler handler;
	private HelpListAdapter helpAdapter;
	/** 帮助列表 */
	private ExpandableListView helpList;
	/** 返回按钮 */
	private LinearLayout backLayout;
	private Context context;
	private CallbackListener callbackListener;
	private View contentView;
	private LayoutInflater inflater;
	private AccountInfo info;
	public RechargeHelpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dcn_recharge_help, null);
		setContentView(contentView);
		this.backLayout = (LinearLayout) this.contentView
				.findViewById(R.id.dcn_recharge_help_back);
		this.backLayout.setOnClickListener(this);
		this.helpList = (ExpandableListView) this.contentView
				.findViewById(R.id.expandableListView);
		// The transparent cache hint, divider and selector, together with no fading edge and no
		// group indicator, mean the list draws none of its default decoration around the adapter's
		// rows.
		this.helpList.setCacheColorHint(0);
		this.helpList.setDivider(new ColorDrawable(0));
		this.helpList.setVerticalFadingEdgeEnabled(false);
		this.helpList.setSelector(new ColorDrawable(0));
		this.helpList.setGroupIndicator(null);
		this.helpItems = HelpContent.getItems();
		this.helpAdapter = new HelpListAdapter(
				this.context, this.helpItems);
		this.helpList.setAdapter(this.helpAdapter);
		this.helpAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dcn_recharge_help_back)
			dismiss();
	}

	/**
	 * Replaces the adapter with one built over a fresh HelpContent.getItems list, then opens group
	 * 0. expandGroup(0) requires that list to hold at least one group.
	 */
	private void reloadAndExpand() {
		this.helpItems = HelpContent.getItems();
		this.helpAdapter = new HelpListAdapter(
				this.context, this.helpItems);
		this.helpList.setCacheColorHint(0);
		this.helpList.setDivider(new ColorDrawable(0));
		this.helpList.setVerticalFadingEdgeEnabled(false);
		this.helpList.setSelector(new ColorDrawable(0));
		this.helpList.setGroupIndicator(null);
		this.helpList.setAdapter(this.helpAdapter);
		this.helpList.expandGroup(0);
	}

	/**
	 * Repeats the constructor's setup: a fresh item list and a new adapter, followed by a change
	 * notification.
	 */
	private void reload() {
		this.helpList.setCacheColorHint(0);
		this.helpList.setDivider(new ColorDrawable(0));
		this.helpList.setVerticalFadingEdgeEnabled(false);
		this.helpList.setSelector(new ColorDrawable(0));
		this.helpList.setGroupIndicator(null);
		this.helpItems = HelpContent.getItems();
		this.helpAdapter = new HelpListAdapter(
				this.context, this.helpItems);
		this.helpList.setAdapter(this.helpAdapter);
		this.helpAdapter.notifyDataSetChanged();
	}
}
