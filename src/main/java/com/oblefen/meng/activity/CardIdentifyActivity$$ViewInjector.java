/*
 * Binds CardIdentifyActivity's annotated fields to the views in its inflated layout and sends
 * clicks on the submit button and both delete icons to its one onClick method. inject must run
 * after the layout is set, because each findRequiredView looks up an id inside source. reset nulls
 * the same eight fields, so the activity no longer holds references to the views.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class CardIdentifyActivity$$ViewInjector
{
	/**
	 * target is final so the anonymous listeners below can capture it. Each listener passes on the
	 * clicked view, and onClick tells the three views apart by id.
	 */
	public static void inject(ButterKnife.Finder finder, final CardIdentifyActivity target, Object source)
	{
		target.tvToolbarTitle = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"));
		target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
		target.etCard = ((EditText)finder.findRequiredView(source, R.id.et_card, "field 'etCard'"));
		// The view local is reused for each of the three clickable views: it is cast once for the
		// field and then given a listener.
		View view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
		target.btnSubmit = ((Button)view);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.etName = ((EditText)finder.findRequiredView(source, R.id.et_name, "field 'etName'"));
		view = finder.findRequiredView(source, R.id.iv_delete_name, "field 'ivDeleteName' and method 'onClick'");
		target.ivDeleteName = ((ImageView)view);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_delete_card, "field 'ivDeleteCard' and method 'onClick'");
		target.ivDeleteCard = ((ImageView)view);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.tvAttention = ((TextView)finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'"));
	}

	public static void reset(CardIdentifyActivity target)
	{
		target.tvToolbarTitle = null;
		target.toolbar = null;
		target.etCard = null;
		target.btnSubmit = null;
		target.etName = null;
		target.ivDeleteName = null;
		target.ivDeleteCard = null;
		target.tvAttention = null;
	}
}
