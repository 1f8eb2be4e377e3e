/*
 * A callback that receives a PIN string entered for a profile on the profiles screen. Each kind
 * builds a PinVerifyTask with that same kind, the activity, the profile and the PIN, then passes
 * it to q8.x_2.l along with j0.b0_2.b(activity). Only kind 2 first rejects PINs shorter than 4
 * characters: it shows a toast and starts nothing. Every call returns Unit.
 */
package app.ui;

import cc.valrebex.tv.ProfilesActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind is passed unchanged to PinVerifyTask, so both classes must agree on kinds 0 to 3.
 */
public final class PinSubmitAction
implements Function1
{
	public final int kind;
	public final ProfilesActivity activity;
	public final ProfileInfo session;

	public PinSubmitAction(final ProfilesActivity activity, final ProfileInfo session, final int kind) {
		this.kind = kind;
		this.activity = activity;
		this.session = session;
	}

	@Override
	public final Object invoke(final Object o) {
		final int kind = this.kind;
		final Unit unit = Unit.INSTANCE;
		switch (kind) {
			case 0: {
				final String s = (String)o;
				final int noFlags = ProfilesActivity.NO_FLAGS;
				// A null PIN throws here before any task is built.
				Intrinsics.checkNotNullParameter(s, "pin");
				final ProfilesActivity activity = this.activity;
				q8.x_2.l(j0.b0_2.b(activity), null, new PinVerifyTask(activity, this.session, s, null, 0), 3);
				return unit;
			}
			case 1: {
				final String s2 = (String)o;
				final int noFlags2 = ProfilesActivity.NO_FLAGS;
				Intrinsics.checkNotNullParameter(s2, "pin");
				final ProfilesActivity activity = this.activity;
				q8.x_2.l(j0.b0_2.b(activity), null, new PinVerifyTask(activity, this.session, s2, null, 1), 3);
				return unit;
			}
			case 2: {
				final String s3 = (String)o;
				final int noFlags3 = ProfilesActivity.NO_FLAGS;
				Intrinsics.checkNotNullParameter(s3, "pin");
				final int length = s3.length();
				final ProfilesActivity activity = this.activity;
				// Only the character count is checked: "123" shows the toast and "1234" proceeds.
				if (length < 4) {
					activity.showToast("PIN — минимум 4 цифры");
				}
				else {
					q8.x_2.l(j0.b0_2.b(activity), null, new PinVerifyTask(activity, this.session, s3, null, 2), 3);
				}
				return unit;
			}
			default: {
				final String s4 = (String)o;
				final int noFlags4 = ProfilesActivity.NO_FLAGS;
				Intrinsics.checkNotNullParameter(s4, "pin");
				final ProfilesActivity activity = this.activity;
				q8.x_2.l(j0.b0_2.b(activity), null, new PinVerifyTask(activity, this.session, s4, null, 3), 3);
				return unit;
			}
		}
	}
}
