package com.mivorio.dev341420.app388441;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory
{

	AboutDialogFactory()
	{
	}

	/**
	 * Every view is looked up and null-checked, so a layout lacking any of them still builds a
	 * dialog.
	 */
	static AlertDialog createAboutDialog(Context context)
	{
		String s = context.getString(R.string.about_dialog_title, new Object[] {
			context.getString(R.string.app_name)
		});
		// The same themed context inflates the view and builds the dialog, so both use the
		// AboutDialog style.
		ContextThemeWrapper contextthemewrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
		View view = View.inflate(contextthemewrapper, R.layout.about_dialog, null);
		TextView textview = (TextView)view.findViewById(R.id.app_version);
		if (textview != null)
		{
			// The version passes through Html.fromHtml, so markup in the format string renders.
			textview.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] {
				getAppVersion(context)
			})));
		}
		TextView textview1 = (TextView)view.findViewById(R.id.app_developer);
		if (textview1 != null)
		{
			// LinkMovementMethod is needed for the anchor in the formatted text to be clickable.
			textview1.setMovementMethod(LinkMovementMethod.getInstance());
			textview1.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] {
				"<b><a href=\"http://www.sample-developer.example/profile\">Sample Developer</a></b>"
			})));
			// The developer line is forced VISIBLE regardless of the layout default.
			textview1.setVisibility(0);
		}
		TextView textview2 = (TextView)view.findViewById(R.id.build_version);
		if (textview2 != null)
		{
			textview2.setText(context.getString(R.string.about_dialog_build_version, new Object[] {
				"4.2.0/319"
			}));
		}
		TextView textview3 = (TextView)view.findViewById(R.id.copyright);
		if (textview3 != null)
		{
			textview3.setText(context.getString(R.string.about_dialog_copyright, new Object[] {
				"2015"
			}));
		}
		// The logo and the banner share one listener.
		LogoClickListener logoClickListener = new LogoClickListener(context);
		View view1 = view.findViewById(R.id.about_separator);
		if (view1 != null)
		{
			// The separator, custom text and analytics notice are set to GONE, so they take no
			// space.
			view1.setVisibility(8);
		}
		TextView textview4 = (TextView)view.findViewById(R.id.about_mivorio);
		if (textview4 != null)
		{
			textview4.setMovementMethod(LinkMovementMethod.getInstance());
			textview4.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, new Object[] {
				"<b><a href=\"http://www.sample-developer.example/profile\">Mivorio</a></b>"
			})));
		}
		View view2 = view.findViewById(R.id.mivorio_logo);
		if (view2 != null)
		{
			view2.setOnClickListener(logoClickListener);
		}
		View view3 = view.findViewById(R.id.mivorio_banner);
		if (view3 != null)
		{
			view3.setOnClickListener(logoClickListener);
		}
		TextView textview5 = (TextView)view.findViewById(R.id.custom_text);
		if (textview5 != null)
		{
			textview5.setVisibility(8);
		}
		AnalyticsSettings.load();
		View view4 = view.findViewById(R.id.analytics_notice);
		if (view4 != null)
		{
			view4.setVisibility(8);
		}
		// The OK button has no listener; it only dismisses.
		return (new android.app.AlertDialog.Builder(contextthemewrapper)).setTitle(s).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
	}

	private static String getAppVersion(Context context)
	{
		String s;
		try
		{
			// Flag 128 is GET_META_DATA, and only versionName is used.
			s = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
		}
		catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
		{
			// A missing package yields an empty version string instead of an exception.
			s = "";
		}
		return s;
	}
}
