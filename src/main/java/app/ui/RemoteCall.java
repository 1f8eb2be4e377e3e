/*
 * A coroutine body that makes one network request selected by kind. Kind 0 posts an id and PIN to
 * the profile update endpoint and returns the parsed profiles. Kind 1 posts them to the verify
 * endpoint and returns its ok flag. Any other kind queries the lite YouTube endpoint and returns a
 * YtPlay built from the first data entry, or null. invoke makes a fresh copy through d for the
 * given continuation and runs that copy's i with Unit. primary holds the profile or video id, and
 * secondary holds the PIN or the title.
 */
package app.ui;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Suspend block: kind 0 updates a profile PIN, kind 1 verifies a profile
 * PIN, any other kind resolves a YouTube stream with its qualities.
 */
public final class RemoteCall
extends d8.j_2
implements Function2<Object, Object, Object>
{
	public final int kind;
	public final String primary;
	public final String secondary;

	public RemoteCall(final int kind, final Continuation continuation, final String primary, final String secondary) {
		super(2, continuation);
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public final Continuation d(final Continuation continuation, final Object o) {
		// Any kind other than 0 or 1 becomes 2 in the copy, which still lands in the default
		// branch of i.
		switch (this.kind) {
			case 0: {
				final String secondary = this.secondary;
				return new RemoteCall(0, continuation, this.primary, secondary);
			}
			case 1: {
				final String secondary = this.secondary;
				return new RemoteCall(1, continuation, this.primary, secondary);
			}
			default: {
				final String secondary = this.secondary;
				return new RemoteCall(2, continuation, this.primary, secondary);
			}
		}
	}

	@Override
	public final Object invoke(final Object o, final Object o2) {
		final int kind = this.kind;
		final CoroutineScope scope = (CoroutineScope) o;
		final Continuation continuation = (Continuation) o2;
		switch (kind) {
			case 0: {
				// Each call works on a new copy from d, so this instance itself is never run
				// through i here.
				return ((RemoteCall)this.d(continuation, scope)).i(Unit.INSTANCE);
			}
			case 1: {
				return ((RemoteCall)this.d(continuation, scope)).i(Unit.INSTANCE);
			}
			default: {
				return ((RemoteCall)this.d(continuation, scope)).i(Unit.INSTANCE);
			}
		}
	}

	@Override
	public final Object i(final Object o) {
		try {
			switch (this.kind) {
				case 0: {
					// If the resumed value is a failure Result, it is rethrown before any request
					// is made.
					ResultKt.throwOnFailure(o);
					final ApiClient instance = ApiClient.INSTANCE;
					final String id = this.primary;
					final Pair idPair = new Pair("id", id);
					final String pin = this.secondary;
					final JSONObject json = ApiClient.requestJson("POST", "/capi/profiles/update", x7.v_2.u(idPair, new Pair("pin", pin)));
					return ApiClient.parseProfiles(json);
				}
				case 1: {
					ResultKt.throwOnFailure(o);
					final ApiClient instance = ApiClient.INSTANCE;
					final String id = this.primary;
					final Pair idPair = new Pair("id", id);
					final String pin = this.secondary;
					// A response without an ok field counts as a failed verification.
					return ApiClient.requestJson("POST", "/capi/profiles/verify", x7.v_2.u(idPair, new Pair("pin", pin)))
							.optBoolean("ok", false);
				}
				default: {
					ResultKt.throwOnFailure(o);
					// Id and title are URL-encoded with UTF-8, so characters such as spaces or
					// ampersands stay inside their own query values.
					final JSONArray optJSONArray = AlpacApi.request("/lite/youtube?videoID=" + URLEncoder.encode(this.primary, "UTF-8") + "&title=" + URLEncoder.encode(this.secondary, "UTF-8") + "&rjson=true").optJSONArray("data");
					String streamUrl = null;
					Object result = null;
					if (optJSONArray != null) {
						// Only the first data entry is used. A missing array or first entry leaves
						// result null.
						final JSONObject optJSONObject = optJSONArray.optJSONObject(0);
						if (optJSONObject != null) {
							// optString gives an empty string for an absent key, so url is tried
							// only when stream is missing or empty. If both are empty, null is
							// returned.
							String string = optJSONObject.optString("stream");
							if (string.length() == 0) {
								string = optJSONObject.optString("url");
							}
							Intrinsics.checkNotNull(string);
							if (string.length() != 0) {
								// qualitys is looked up first and quality is the fallback key.
								JSONObject optJSONObject2 = optJSONObject.optJSONObject("qualitys");
								if (optJSONObject2 == null) {
									optJSONObject2 = optJSONObject.optJSONObject("quality");
								}
								final LinkedHashMap linkedHashMap = new LinkedHashMap();
								if (optJSONObject2 != null) {
									final Iterator<String> keys = optJSONObject2.keys();
									Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
									final kotlin.sequences.Sequence sequence = kotlin.sequences.SequencesKt.asSequence(keys);
									final SearchFilterPredicate searchFilterPredicate = new SearchFilterPredicate(4);
									// Keys pass through SearchFilterPredicate(4) and are sorted
									// with SortComparator(11) before insertion, and the
									// LinkedHashMap keeps that order for the caller.
									final kotlin.sequences.Sequence filtered = kotlin.sequences.SequencesKt.filter(sequence, (kotlin.jvm.functions.Function1) searchFilterPredicate);
									final SortComparator sortComparator = new SortComparator(11);
									final ArrayList list = new ArrayList();
									final Iterator iterator = filtered.iterator();
									while (iterator.hasNext()) {
										list.add(iterator.next());
									}
									kotlin.collections.CollectionsKt.sortWith(list, sortComparator);
									final int size = list.size();
									int i = 0;
									while (i < size) {
										final Object item = list.get(i);
										i++;
										final String s = (String) item;
										String optString2 = optJSONObject2.optString(s);
										Intrinsics.checkNotNull(optString2);
										// Empty quality values are skipped. Values failing the
										// p8.q_2.b0 "http" test are combined with
										// HostResolver.activeHost through a_2.i, and the rest are
										// stored as given.
										if (optString2.length() <= 0) {
											optString2 = null;
										}
										if (optString2 != null) {
											if (optString2.length() == 0) {
												optString2 = null;
											}
											else if (!p8.q_2.b0(optString2, "http", false)) {
												final String baseUrl = HostResolver.activeHost;
												optString2 = android.support.v4.media.session.a_2.i(HostResolver.activeHost, optString2);
											}
											Intrinsics.checkNotNull(optString2);
											linkedHashMap.put(s, optString2);
										}
									}
								}
								if (string.length() != 0) {
									// The stream URL gets the same treatment as the quality
									// values: kept when the "http" test passes, otherwise combined
									// with activeHost.
									if (p8.q_2.b0(string, "http", false)) {
										streamUrl = string;
									}
									else {
										final String baseUrl = HostResolver.activeHost;
										streamUrl = android.support.v4.media.session.a_2.i(HostResolver.activeHost, string);
										result = streamUrl;
									}
								}
								Intrinsics.checkNotNull(streamUrl);
								// A missing title falls back to the requested title, and a missing
								// duration to 0.0.
								final String optString3 = optJSONObject.optString("title", this.secondary);
								Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
								final double duration = optJSONObject.optDouble("duration", 0.0);
								result = new YtPlay(streamUrl, optString3, linkedHashMap, duration);
							}
						}
					}
					return result;
				}
			}
		}
		catch (final Throwable t) {
			// Every throwable, checked ones included, leaves i unchanged rather than wrapped.
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception be thrown without a throws clause. The
		// RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
