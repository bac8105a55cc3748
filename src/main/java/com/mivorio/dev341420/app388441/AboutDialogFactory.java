package com.mivorio.dev341420.app388441;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Has only a static factory method; the package-private constructor does nothing.
 */
final class AboutDialogFactory
{

	AboutDialogFactory()
	{
	}

	/**
	 * Returns a new dialog that has not been shown yet, so the caller must call show. The title
	 * format string takes the app name as its argument.
	 */
	static AlertDialog createAboutDialog(Context context)
	{
		String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
		// Inflating through the themed wrapper gives the view the about-dialog style. The builder
		// at the end uses the same wrapper, so the dialog frame matches the content.
		ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
		View view = View.inflate(themedContext, R.layout.about_dialog, null);
		TextView versionView = (TextView)view.findViewById(R.id.app_version);
		if (versionView != null)
		{
			// Html.fromHtml lets the format string carry markup around the version. If the package
			// lookup fails, the version argument is an empty string.
			versionView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));
		}
		TextView developerView = (TextView)view.findViewById(R.id.app_developer);
		if (developerView != null)
		{
			// LinkMovementMethod makes the anchor in the formatted text respond to taps. Without
			// it, the link is drawn but does nothing when tapped.
			developerView.setMovementMethod(LinkMovementMethod.getInstance());
			developerView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b><a href=\"http://www.sample-developer.example/profile\">Sample Developer</a></b>")));
			developerView.setVisibility(View.VISIBLE);
		}
		TextView buildVersionView = (TextView)view.findViewById(R.id.build_version);
		if (buildVersionView != null)
		{
			buildVersionView.setText(context.getString(R.string.about_dialog_build_version, "4.2.0/319"));
		}
		TextView copyrightView = (TextView)view.findViewById(R.id.copyright);
		if (copyrightView != null)
		{
			copyrightView.setText(context.getString(R.string.about_dialog_copyright, "2015"));
		}
		// One listener instance is shared by the logo and banner views below, so both react to a
		// tap in the same way.
		LogoClickListener logoClickListener = new LogoClickListener(context);
		View separatorView = view.findViewById(R.id.about_separator);
		if (separatorView != null)
		{
			// The separator, custom text and analytics notice are always hidden here, whatever the
			// layout sets as their default.
			separatorView.setVisibility(View.GONE);
		}
		TextView blurbView = (TextView)view.findViewById(R.id.about_mivorio);
		if (blurbView != null)
		{
			blurbView.setMovementMethod(LinkMovementMethod.getInstance());
			blurbView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, "<b><a href=\"http://www.sample-developer.example/profile\">Mivorio</a></b>")));
		}
		View logoView = view.findViewById(R.id.mivorio_logo);
		if (logoView != null)
		{
			logoView.setOnClickListener(logoClickListener);
		}
		View bannerView = view.findViewById(R.id.mivorio_banner);
		if (bannerView != null)
		{
			bannerView.setOnClickListener(logoClickListener);
		}
		TextView customTextView = (TextView)view.findViewById(R.id.custom_text);
		if (customTextView != null)
		{
			customTextView.setVisibility(View.GONE);
		}
		AnalyticsSettings.load();
		View analyticsNoticeView = view.findViewById(R.id.analytics_notice);
		if (analyticsNoticeView != null)
		{
			analyticsNoticeView.setVisibility(View.GONE);
		}
		// Passing null as the OK listener means the button only dismisses the dialog.
		return new AlertDialog.Builder(themedContext).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
	}

	/**
	 * Returns an empty string instead of throwing when the package can't be found, so the version
	 * line still formats.
	 */
	private static String getAppVersion(Context context)
	{
		String versionName;
		try
		{
			// Only versionName is used.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			versionName = "";
		}
		return versionName;
	}
}
