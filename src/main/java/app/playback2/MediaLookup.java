/*
 * Resolves a catalog request (name, year, optional catalogId, kind and minutes) to a playable
 * result on one streaming service, chosen by the provider number given at construction. get() runs
 * one switch branch. Provider 0 matches a show through Plex search and collects episodes from its
 * numbered seasons. Provider 1 matches a Peacock movie or series through a search and then a node
 * query per slug. Provider 2 matches a Prime Video movie from detail-page hydration data, and any
 * other value matches a Prime Video series season by season. Ambiguity ends in
 * IllegalArgumentException("NO_EXACT_MATCH"); null fetches, bad tokens or oversized answers give
 * LOOKUP_FAILED, the Prime Video branches can give NOT_ENTITLED, and every throwable leaves get()
 * unchecked through sneakyThrow.
 */
package app.playback2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import android.support.v4.media.StaticHelpers;
import app.catalog.CatalogUtils;
import metadata.ServiceMetadata;
import util.TextHelpers;

/**
 * Only holds the request and provider. All work happens in get(), so each call repeats its network
 * requests; the only thing reused between calls is the shared anonymous token cache.
 */
public final class MediaLookup implements JsonSource{
	public final int provider;
	public final JSONObject request;

	/**
	 * Nothing is validated here. A request without "name" only fails inside get(), as a
	 * JSONException from getString.
	 */
	public MediaLookup(JSONObject request, int provider) {
		this.provider = provider;
		this.request = request;
	}

	/**
	 * Provider values other than 0, 1 and 2, negatives included, fall to the default series
	 * branch. The outer catch lets checked exceptions from URLEncoder.encode, connections and JSON
	 * parsing escape without a throws clause.
	 */
	@Override public JSONObject get() {
		try{
			switch(this.provider) {
				case 0: {
					JSONObject r = this.request;
					// The result starts from catalogInfo(r) and gets only "episodes" added at the
					// end.
					JSONObject result = ServiceMetadata.catalogInfo(r);
					String title = r.getString("name");
					int year = r.optInt("year");
					// Defaults to -1 when absent. Only a positive id turns on the
					// Guid-verification path below; otherwise title and year matching is used.
					long idInt = r.optLong("catalogId", -1L);
					String clientId = PlexApi.clientId;
					// The search is fetched with a null token and runs before any token is
					// obtained.
					JSONObject search = new JSONObject(PlexApi.fetchPlexBody("https://discover.provider.plex.tv/library/search" +
							"?searchTypes=tv&searchProviders=discover&limit=20&query=" +
							URLEncoder.encode(title, "UTF-8"), null));
					String token;
					// anonymous Plex token, cached for 12 hours
					synchronized(PlexApi.class) {
						// The refresh happens inside the lock, so concurrent lookups share a
						// single anonymous sign-in. The null check covers the first call, when
						// cachedAt holds no real time.
						if(PlexApi.cachedValue == null || System.currentTimeMillis() - PlexApi.cachedAt >= 43200000L) {
							HttpURLConnection connection = (HttpURLConnection)new URL("https://plex.tv/api/v2/users/anonymous").
									openConnection();
							try{
								connection.setConnectTimeout(6000);
								connection.setReadTimeout(8000);
								// With redirects off, a redirect status fails the 200/201 check
								// below instead of being followed.
								connection.setInstanceFollowRedirects(false);
								connection.setRequestMethod("POST");
								connection.setDoOutput(true);
								connection.setRequestProperty("Accept", "application/json");
								connection.setRequestProperty("X-Plex-Product", "Plex Mediaverse");
								connection.setRequestProperty("X-Plex-Client-Identifier", PlexApi.clientId);
								// Closing the empty output stream sends the POST with no body
								// before the status is read.
								connection.getOutputStream().close();
								if(connection.getResponseCode() != 201 && connection.getResponseCode() != 200) {
									throw new IllegalArgumentException("LOOKUP_FAILED");
								}
								try(InputStream inputStream = connection.getInputStream()) {
									// At most 64000 bytes are read. A missing authToken becomes an
									// empty string, which then fails the format check.
									token = new JSONObject(new String(TextHelpers.readAtMost(inputStream, 64000),
											StandardCharsets.UTF_8)).optString("authToken");
								}
								// Only a token of 10 to 100 letters, digits, underscores or
								// hyphens is cached. Anything else aborts the lookup and leaves
								// the cache untouched.
								if(!token.matches("[A-Za-z0-9_-]{10,100}")) {
									throw new IllegalArgumentException("LOOKUP_FAILED");
								}
								PlexApi.cachedValue = token;
								PlexApi.cachedAt = System.currentTimeMillis();
							}finally{
								connection.disconnect();
							}
						}else{
							token = PlexApi.cachedValue;
						}
					}
					JSONObject mediaContainer = search.optJSONObject("MediaContainer");
					// A missing container or result list counts as zero results, so keys stays
					// empty and the lookup ends in NO_EXACT_MATCH.
					JSONArray searchResults = mediaContainer == null? null: mediaContainer.optJSONArray("SearchResults");
					// Keyed by metadata id, so the same show appearing in several result groups
					// counts once. Later lookups accept exactly one distinct key.
					LinkedHashMap<String, String> keys = new LinkedHashMap<>();
					int checked = 0;
					for(int i = 0; searchResults != null && i < searchResults.length(); i++) {
						JSONArray s = searchResults.getJSONObject(i).optJSONArray("SearchResult");
						for(int j = 0; s != null && j < s.length(); j++) {
							JSONObject m = s.getJSONObject(j).optJSONObject("Metadata");
							if(m != null && "show".equals(m.optString("type"))) {
								String playableKey = m.optString("playableKey");
								String slug = m.optString("slug");
								// The prefix is 49 characters long, so substring(49) is the id
								// that follows it. That id must match hexIdPattern, and the slug
								// must be 1 to 120 lowercase letters, digits or hyphens.
								if(playableKey.startsWith("provider://tv.plex.provider.vod/library/metadata/") &&
										PlexApi.hexIdPattern.matcher(playableKey.substring(49)).matches() &&
										slug.matches("[a-z0-9-]{1,120}")) {
									String key = playableKey.substring(49);
									if(idInt > 0L) {
										// At most six candidates are fetched. The seventh ends
										// only this inner loop, so each candidate in a later group
										// increments the counter again and breaks as well.
										if(++checked > 6) {
											break;
										}
										JSONObject item;
										// A failed fetch or parse drops just this candidate, and
										// so does a metadata array that does not hold exactly one
										// entry.
										try{
											JSONArray metadataArray = PlexApi.getMetadataArray(new JSONObject(PlexApi.fetchPlexBody(
													"https://vod.provider.plex.tv/library/metadata/" + key, token)));
											item = metadataArray.length() == 1? metadataArray.getJSONObject(0): null;
										}catch(Exception e) {
											item = null;
										}
										if(item != null) {
											JSONArray guids = item.optJSONArray("Guid");
											for(int k = 0; guids != null && k < guids.length(); k++) {
												String tmdbId = "tmdb://" + idInt;
												String guid = guids.optJSONObject(k) == null? "": guids.optJSONObject(k).
														optString("id");
												if(tmdbId.equals(guid)) {
													keys.put(key, slug);
													break;
												}
											}
										}
									}else if(TextHelpers.normalize(title).equals(TextHelpers.normalize(m.optString("title"))) &&
											year > 0 && m.optInt("year") == year) {
										keys.put(key, slug);
									}
								}
							}
						}
					}
					String[] match;
					// Zero or several distinct show ids leave no unambiguous match.
					if(keys.size() != 1) {
						match = null;
					}else{
						Map.Entry<String, String> entry = keys.entrySet().iterator().next();
						match = new String[2];
						match[0] = entry.getKey();
						match[1] = entry.getValue();
					}
					if(match == null) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					// The show's children are its seasons. More than 60 aborts the lookup before
					// any season is fetched.
					JSONArray seasons = PlexApi.getMetadataArray(new JSONObject(PlexApi.fetchPlexBody("https://vod.provider.plex.tv/" +
							"library/metadata/" + match[0] + "/children", token)));
					JSONArray children = new JSONArray();
					if(seasons.length() > 60) {
						throw new IllegalArgumentException("LOOKUP_FAILED");
					}
					// Read once, so every episode's expiry is checked against the same instant.
					long now = System.currentTimeMillis();
					for(int i = 0; i < seasons.length(); i++) {
						JSONObject season = seasons.getJSONObject(i);
						// Seasons with index 0 or a missing index, or with a malformed ratingKey,
						// are skipped without a fetch.
						if("season".equals(season.optString("type")) && season.optInt("index") >= 1 &&
								PlexApi.hexIdPattern.matcher(season.optString("ratingKey")).matches()) {
							JSONObject seasonPage = new JSONObject(PlexApi.fetchPlexBody("https://vod.provider.plex.tv/library/" +
									"metadata/" + season.getString("ratingKey") + "/children", token));
							int seasonIndex = season.getInt("index");
							String slug = match[1];
							JSONArray seasonEpisodes = new JSONArray();
							JSONArray metadataArray = PlexApi.getMetadataArray(seasonPage);
							for(int j = 0; j < metadataArray.length(); j++) {
								JSONObject episode = metadataArray.getJSONObject(j);
								String ratingKey = episode.optString("ratingKey");
								// A missing duration reads as 0 and fails the positive-duration
								// test below.
								long duration = episode.optLong("duration");
								// expiresAt is in seconds: it is multiplied by 1000 before being
								// compared with the millisecond clock, and 0 or a missing value
								// means the episode does not expire.
								long expiresAt = episode.optLong("expiresAt");
								// parentIndex must equal this season's index, so entries that
								// belong to another season are dropped.
								if("episode".equals(episode.optString("type")) && PlexApi.hexIdPattern.matcher(ratingKey).
										matches() && episode.optInt("parentIndex") == seasonIndex &&
										episode.optInt("index") >= 1) {
									// only episodes whose title has at least one non-whitespace character
									String episodeTitle = episode.optString("title");
									boolean hasText = false;
									for(int p = 0, codePoint = 0; p < episodeTitle.length(); p += Character.charCount(codePoint)) {
										codePoint = episodeTitle.codePointAt(p);
										if(!Character.isWhitespace(codePoint)) {
											hasText = true;
											break;
										}
									}
									// The duration must be above 0 and at most 21600000 ms, which
									// is six hours.
									if(hasText && duration > 0L && duration <= 21600000L &&
											(expiresAt <= 0L || expiresAt * 1000L > now)) {
										// The link is built from the show slug plus the season and
										// episode numbers. The full provider URI of the episode is
										// URL-encoded as the uri parameter; for example, season 2
										// episode 3 produces a path ending in /season/2/episode/3.
										seasonEpisodes.put(new JSONObject().put("season", seasonIndex).
												put("episode", episode.getInt("index")).put("title", episode.getString("title")).
												put("durationMs", duration).put("numberedSeason", true).put("link",
												"https://watch.plex.tv/watch/show/" + slug + "/season/" + seasonIndex +
												"/episode/" + episode.getInt("index") + "?uri=" +
												URLEncoder.encode("provider://tv.plex.provider.vod/library/metadata/" +
												ratingKey, "UTF-8")));
									}
								}
							}
							for(int j = 0; j < seasonEpisodes.length(); j++) {
								children.put(seasonEpisodes.get(j));
							}
							// The cap is checked after each season's episodes are appended, so a
							// season that crosses 5000 fails the whole lookup instead of being cut
							// short.
							if(children.length() > 5000) {
								throw new IllegalArgumentException("LOOKUP_FAILED");
							}
						}
					}
					// If every season was filtered out, the result is reported as no match rather
					// than an empty list.
					if(children.length() == 0) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					return result.put("episodes", children);
				}
				case 1: {
					JSONObject r = this.request;
					String kind = r.getString("kind");
					String name = r.getString("name");
					CatalogUtils.checkCanceled();
					// Rejecting a missing or non-positive year here means the year is positive
					// everywhere below in this branch.
					if(r.optInt("year") <= 0) { throw new IllegalArgumentException("NO_EXACT_MATCH"); }
					String url = StaticHelpers.fetchPeacock("https://web.clients.peacocktv.com/bff/search/v2?limit=100&" +
							"contentFormat=longform&term=" + URLEncoder.encode(name, "UTF-8"));
					CatalogUtils.checkCanceled();
					// A null body means the fetch failed.
					if(url == null) { throw new IllegalArgumentException("LOOKUP_FAILED"); }
					JSONObject search = new JSONObject(url).getJSONObject("data").getJSONObject("search");
					JSONArray results = search.getJSONArray("results");
					// A totalCount that differs from the returned length (for example, more
					// results than the limit of 100) means matches could be missing, so the branch
					// refuses to choose.
					if(search.getInt("totalCount") != results.length()) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					String normalizedName = TextHelpers.normalize(name);
					// Any kind other than "movie" searches for series entries.
					String type = kind.equals("movie") ? "ASSET/PROGRAMME" : "CATALOGUE/SERIES";
					ArrayList<String> slugs = new ArrayList<>();
					for(int i = 0; i < results.length(); i++) {
						JSONObject item = results.getJSONObject(i);
						String slug = item.optString("slug");
						// A slug is /tv/ or /movies/, then a lowercase name segment, then a 6 to
						// 40 character id. The title must match after normalization, and repeated
						// slugs are ignored.
						if(type.equals(item.optString("type")) && slug.
								matches("/(?:tv|movies)/[a-z0-9-]{1,120}/[A-Za-z0-9-]{6,40}") &&
								normalizedName.equals(TextHelpers.normalize(item.optString("title"))) &&
								!slugs.contains(slug)) {
							// A fifth distinct matching slug makes the whole search ambiguous.
							if(slugs.size() == 4) { throw new IllegalArgumentException("NO_EXACT_MATCH"); }
							slugs.add(slug);
						}
					}
					JSONObject assetAtts = null;
					for(String path : slugs) {
						CatalogUtils.checkCanceled();
						String body = StaticHelpers.fetchPeacock("https://atom.peacocktv.com/adapter-calypso/v3/query/node?" +
								"slug=" + URLEncoder.encode(path, "UTF-8") + (kind.equals("series") ?
								"&represent=(items(items))" : ""));
						CatalogUtils.checkCanceled();
						if(body == null) {
							throw new IllegalArgumentException("LOOKUP_FAILED");
						}
						JSONObject node = new JSONObject(body);
						String nodeKind = r.getString("kind");
						JSONObject target = node.optJSONObject("attributes");
						JSONObject candidate = null;
						// Leaving this labeled block early leaves candidate null, which skips the
						// slug without failing the lookup.
						matchNode: if(target != null && r.optInt("year") > 0 && TextHelpers.normalize(target.
								optString("title")).equals(TextHelpers.normalize(r.getString("name")))) {
							String slug = target.optString("slug");
							if(!slug.matches("/(?:tv|movies)/[a-z0-9-]{1,120}/[A-Za-z0-9-]{6,40}")) {
								break matchNode;
							}
							JSONObject base = new JSONObject().put("catalogId", r.optLong("catalogId",
									-1L)).put("kind", nodeKind).put("name", r.getString("name")).
									put("appPage", "https://www.peacocktv.com/watch/asset".concat(slug));
							int year = r.optInt("year");
							if(nodeKind.equals("movie")) {
								if("ASSET/PROGRAMME".equals(node.optString("type"))) {
									int assetYear = target.optInt("year");
									// The asset year must be within one year of the request; for
									// example, a request for 2010 accepts 2009 to 2011. An asset
									// without a year is rejected, since the request year is always
									// positive here.
									if(year <= 0 || assetYear > 0 && Math.abs(assetYear - year) <= 1) {
										String link = CatalogUtils.buildPeacockUrl(target);
										long duration = target.optLong("durationMilliseconds");
										int minutes = r.optInt("minutes");
										// The duration must be at least one minute and, when
										// minutes is given, within 10 minutes of it. For example,
										// 5700000 ms is 95 minutes, which fits a request of 90 but
										// not one of 80.
										if(link != null && duration >= 60000L && (minutes <= 0 ||
												!(Math.abs(duration / 60000.0 - minutes) > 10.0))) {
											candidate = base.put("year", year).put("link", link).
													put("minutes", (int)Math.ceil(duration / 60000.0)).
													put("durationMs", duration);
										}
									}
								}
							}else if("CATALOGUE/SERIES".equals(node.optString("type"))) {
								JSONArray seriesAllTitles;
								if(node.optJSONObject("relationships") != null &&
										node.getJSONObject("relationships").optJSONObject("items") != null) {
									seriesAllTitles = node.getJSONObject("relationships").
											getJSONObject("items").optJSONArray("data");
								}else{
									seriesAllTitles = new JSONArray();
								}
								JSONArray episodes = new JSONArray();
								int firstYear = 0;
								// The outer items are seasons and each season's items are
								// episodes; entries without relationships contribute nothing.
								for(int i = 0; seriesAllTitles != null && i < seriesAllTitles.length(); i++) {
									JSONObject relationships = seriesAllTitles.getJSONObject(i).optJSONObject("relationships");
									JSONArray seasonData = relationships != null && relationships.optJSONObject("items") != null?
											relationships.getJSONObject("items").optJSONArray("data"): null;
									for(int j = 0; seasonData != null && j < seasonData.length(); j++) {
										// Past 3000 episodes the whole slug is dropped rather than
										// truncated.
										if(episodes.length() >= 3000) {
											break matchNode;
										}
										JSONObject attributes = seasonData.getJSONObject(j).optJSONObject("attributes");
										if(attributes != null) {
											int episode = attributes.optInt("episodeNumber");
											int season = attributes.optInt("seasonNumber");
											String episodeTitle = attributes.optString("title").trim();
											String link = CatalogUtils.buildPeacockUrl(attributes);
											if(season >= 1 && episode >= 1 && !episodeTitle.isEmpty() && link != null) {
												// firstYear ends as the earliest positive year among
												// season-1 episodes.
												if(season == 1 && attributes.optInt("year") > 0 && (firstYear == 0 ||
														attributes.optInt("year") < firstYear)) {
													firstYear = attributes.optInt("year");
												}
												JSONObject epData = new JSONObject().
														put("season", season).
														put("episode", episode).
														put("numberedSeason", true).
														put("title", episodeTitle).
														put("link", link);
												// A duration is kept only when it is at least one
												// minute.
												if(attributes.optLong("durationMilliseconds") >= 60000L) {
													epData.put("durationMs", attributes.getLong("durationMilliseconds"));
												}
												episodes.put(epData);
											}
										}
									}
								}
								// A slug with no usable episodes, or whose first-season year is
								// missing or more than a year off, is skipped.
								if(episodes.length() != 0 && (year <= 0 || firstYear > 0 && Math.abs(firstYear - year) <= 1)) {
									candidate = base.put("year", year).put("episodes", episodes);
								}
							}
						}
						if(candidate != null) {
							// A second slug that passes every check makes the result ambiguous.
							if(assetAtts != null) {
								throw new IllegalArgumentException("NO_EXACT_MATCH");
							}
							assetAtts = candidate;
						}
					}
					if(assetAtts == null) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					return assetAtts;
				}
				case 2: {
					JSONObject r = this.request;
					// The cookies are used only by the fallback detail fetch below.
					String cookies = AmazonLinks.getAmazonCookies();
					Pattern pattern = PrimeVideoLookup.titleIdPattern;
					String error = "NO_EXACT_MATCH";
					String title = r.getString("name");
					int year = r.optInt("year");
					int minutes = r.optInt("minutes");
					String searchHtml = PrimeVideoLookup.fetchPage("https://www.primevideo.com/search?phrase=" +
							URLEncoder.encode(title, "UTF-8"));
					if(searchHtml == null) {
						throw new IllegalArgumentException("LOOKUP_FAILED");
					}
					ArrayList<String> ids = PrimeVideoLookup.findTitleIds(year, searchHtml, title, true);
					if(ids.isEmpty()) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					// More than two title ids is treated as ambiguous.
					if(ids.size() > 2) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					JSONObject details = null;
					boolean notEntitled = false;
					for(String id : ids) {
						String detailHtml = PrimeVideoLookup.fetchPage("https://www.primevideo.com/detail/" + id);
						if(detailHtml == null) {
							// Tried only when the first detail page fetch returns null.
							detailHtml = AmazonLinks.httpGet("https://www.amazon.com/gp/video/detail/" +
									id, cookies, "text/html", 4000000);
						}
						if(detailHtml == null) {
							throw new IllegalArgumentException("LOOKUP_FAILED");
						}
						// A page without hydration data yields no candidate, and that id is
						// skipped.
						JSONObject page = PrimeVideoLookup.parseHydrationData(detailHtml);
						JSONObject candidate;
						if(page == null) {
							candidate = null;
						}else{
							// The title's own entries are keyed by pageTitleId. If the atf, state
							// or self chain is missing, getJSONObject throws and the whole lookup
							// ends.
							JSONObject state = page.getJSONObject("atf").getJSONObject("state");
							String pageTitleId = state.getString("pageTitleId");
							JSONObject self = state.getJSONObject("self").getJSONObject(pageTitleId);
							JSONObject header;
							if(state.optJSONObject("detail") != null &&
									state.getJSONObject("detail").optJSONObject("headerDetail") != null) {
								header = state.getJSONObject("detail").getJSONObject("headerDetail").
										optJSONObject(pageTitleId);
							}else{
								header = new JSONObject();
							}
							// A missing header becomes an empty object, giving an empty title,
							// year 0 and runtime "", so the title check below rejects the
							// candidate.
							if(header == null) {
								header = new JSONObject();
							}
							JSONArray offers = new JSONArray();
							// offers is filled in place from the page's action data.
							PrimeVideoLookup.collectBenefits(state.opt("action"), null, null, offers);
							JSONObject info = new JSONObject().put("gti", self.optString("gti")).
									put("kind", self.optString("titleType")).
									put("title", header.optString("title")).
									put("year", header.optInt("releaseYear"));
							String runtime = header.optString("runtime");
							// Accepts hours, minutes or both. "1 h 45 min" gives 60 + 45 = 105,
							// "2h" gives 120, and text matching neither part gives 0.
							Pattern runtimePattern = Pattern.compile("^\\s*(?:(\\d{1,2})\\s*h)?" +
									"\\s*(?:(\\d{1,3})\\s*min)?\\s*$");
							if(runtime == null) {
								runtime = "";
							}
							Matcher m = runtimePattern.matcher(runtime);
							int runtimeMinutes;
							if(m.matches() && (m.group(1) != null || m.group(2) != null)) {
								int hours = m.group(1) == null? 0: Integer.parseInt(m.group(1)) * 60;
								runtimeMinutes = (m.group(2) == null? 0: Integer.parseInt(m.group(2))) + hours;
							}else{
								runtimeMinutes = 0;
							}
							candidate = info.put("minutes", runtimeMinutes).put("offers", offers).
									put("isPrime", header.optBoolean("isPrime", false));
						}
						// The candidate must be a movie with a valid gti and the same normalized
						// title, and its year must be within one of the request's when both years
						// are known.
						if(candidate != null && "movie".equals(candidate.optString("kind")) && AmazonLinks.GTI_PATTERN.
								matcher(candidate.optString("gti")).matches() && TextHelpers.normalize(title).
								equals(TextHelpers.normalize(candidate.optString("title"))) && (year <= 0 ||
								candidate.optInt("year") <= 0 || Math.abs(candidate.optInt("year") - year) <= 1)) {
							int candidateMinutes = candidate.optInt("minutes");
							// The runtime must be within 10 minutes when both values are known. A
							// candidate of 1 to 19 minutes passes only when the request's minutes
							// is nonzero; for example, 15 minutes is rejected for a request of 0
							// but accepted for 20.
							if((minutes <= 0 || candidateMinutes <= 0 || Math.abs(minutes - candidateMinutes) <= 10) &&
									(candidateMinutes <= 0 || candidateMinutes >= 20 || minutes != 0)) {
								candidate.optString("kind");
								candidate.optInt("year");
								Objects.toString(candidate.getJSONArray("offers"));
								JSONArray offers = candidate.optJSONArray("offers");
								// A Prime-flagged title with a Prime benefit skips the entitlement
								// scan below.
								if(!candidate.optBoolean("isPrime", false) || !PrimeVideoLookup.hasPrimeBenefit(offers)) {
									// otherwise an entitled Prime offer that is not a trailer is required
									boolean entitled = false;
									for(int i = 0; offers != null && i < offers.length(); i++) {
										JSONObject offer = offers.optJSONObject(i);
										if(offer != null && "Prime".equals(offer.optString("benefit")) &&
												"Entitled".equals(offer.optString("entitlement")) &&
												!"Trailer".equalsIgnoreCase(offer.optString("material"))) {
											entitled = true;
											break;
										}
									}
									if(!entitled) {
										// Remembered so that, if nothing else qualifies, the error
										// reads NOT_ENTITLED instead of NO_EXACT_MATCH.
										notEntitled = true;
										continue;
									}
								}
								// Two ids that resolve to different gti values are ambiguous. The
								// same gti reached through both ids is accepted.
								if(details != null && !details.optString("gti").equals(candidate.optString("gti"))) {
									throw new IllegalArgumentException("NO_EXACT_MATCH");
								}
								details = candidate;
							}
						}
					}
					if(details == null) {
						throw new IllegalArgumentException(notEntitled? "NOT_ENTITLED": error);
					}
					// The year is the requested one, not the page's. The link is built from the
					// matched gti.
					JSONObject result = new JSONObject().put("catalogId", r.optLong("catalogId", -1L)).put("kind",
							"movie").put("name", title).put("year", year).put("link",
							AmazonLinks.buildPrimeVideoUrl(details.getString("gti")));
					// Minutes are included only when a runtime was parsed.
					if(details.optInt("minutes") > 0) {
						result.put("minutes", details.getInt("minutes"));
					}
					return result;
				}
				default: {
					JSONObject r = this.request;
					Pattern primeRegex = PrimeVideoLookup.titleIdPattern;
					String title = r.getString("name");
					String searchHtml = PrimeVideoLookup.fetchPage("https://www.primevideo.com/search?phrase=" +
							URLEncoder.encode(title, "UTF-8"));
					if(searchHtml == null) {
						throw new IllegalArgumentException("LOOKUP_FAILED");
					}
					// Year 0 is passed here, so the search is not filtered by year. Up to three
					// ids are accepted below.
					ArrayList<String> ids = PrimeVideoLookup.findTitleIds(0, searchHtml, title, false);
					if(ids.isEmpty() || ids.size() > 3) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					LinkedHashMap<String, JSONObject> seasonsCatalog = new LinkedHashMap<>();
					for(String id : ids) {
						String detailHtml = PrimeVideoLookup.fetchPage("https://www.primevideo.com/detail/" + id);
						if(detailHtml == null) {
							throw new IllegalArgumentException("LOOKUP_FAILED");
						}
						JSONObject details = PrimeVideoLookup.parseSeasonInfo(detailHtml);
						if(details != null && TextHelpers.normalize(title).equals(TextHelpers.normalize(details.optString("show"))) &&
								details.getJSONArray("seasons").length() != 0) {
							ArrayList<String> gtis = new ArrayList<>();
							for(int k = 0; k < details.getJSONArray("seasons").length(); k++) {
								gtis.add(details.getJSONArray("seasons").getJSONObject(k).getString("gti"));
							}
							Collections.sort(gtis);
							// The key is the season gtis sorted and comma-joined, so ids that lead
							// to the same set of seasons collapse into one entry. For example,
							// pages listing B,A and A,B both produce "A,B".
							seasonsCatalog.put(String.join(",", gtis), details);
						}
					}
					// Exactly one distinct season set must remain.
					if(seasonsCatalog.size() != 1) {
						throw new IllegalArgumentException("NO_EXACT_MATCH");
					}
					JSONObject details = seasonsCatalog.values().iterator().next();
					JSONArray seasons = details.getJSONArray("seasons");
					JSONArray episodes = new JSONArray();
					// At most the first 40 seasons are read.
					for(int i = 0; i < seasons.length() && i < 40; i++) {
						JSONObject season = seasons.getJSONObject(i);
						JSONObject seasonDetails;
						// The season whose page is already loaded reuses those details; other
						// seasons are fetched by their path.
						if(!season.getString("gti").equals(details.getString("gti"))) {
							String seasonHtml = PrimeVideoLookup.fetchPage("https://www.primevideo.com" +
									season.getString("path"));
							if(seasonHtml == null) {
								throw new IllegalArgumentException("LOOKUP_FAILED");
							}
							seasonDetails = PrimeVideoLookup.parseSeasonInfo(seasonHtml);
						}else{
							seasonDetails = details;
						}
						// The season page must describe the same gti and be marked Prime;
						// otherwise the season is skipped silently.
						if(seasonDetails != null && seasonDetails.getString("gti").equals(season.getString("gti")) &&
								seasonDetails.optBoolean("isPrime")) {
							Matcher matcher = PrimeVideoLookup.seasonLabelPattern.matcher(season.optString("name").trim());
							// numberedSeason is true only when the trimmed name matches
							// seasonLabelPattern and its first group equals the season's sequence.
							boolean seasonLabeledMain = matcher.matches() &&
									Integer.parseInt(matcher.group(1)) == season.getInt("sequence");
							JSONArray seasonData = seasonDetails.getJSONArray("episodes");
							for(int j = 0; j < seasonData.length(); j++) {
								JSONObject episode = seasonData.getJSONObject(j);
								JSONObject entry = new JSONObject().put("season", season.getInt("sequence")).
										put("episode", episode.getInt("episode")).put("title",
										episode.getString("title")).put("numberedSeason", seasonLabeledMain).
										put("link", AmazonLinks.buildPrimeVideoUrl(episode.getString("gti")) + "&action=play");
								if(episode.optInt("seconds") >= 60) {
									// The 1000L multiplier keeps the millisecond value in long
									// arithmetic.
									entry.put("durationMs", episode.getInt("seconds") * 1000L);
								}
								episodes.put(entry);
							}
						}
					}
					// Reached when every season was skipped or had no episodes.
					if(episodes.length() == 0) {
						throw new IllegalArgumentException("NOT_ENTITLED");
					}
					return new JSONObject().put("catalogId", r.optLong("catalogId", -1L)).put("kind",
							"series").put("name", title).put("year", r.optInt("year")).
							put("episodes", episodes);
				}
			}
		}catch(Throwable thrown) {
			// Runtime exceptions and errors are rethrown unchanged as well, so callers see the
			// original IllegalArgumentException codes.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable is thrown as is. The declared return type only lets callers write
		// throw sneakyThrow(...).
		throw (T)thrown;
	}
}
