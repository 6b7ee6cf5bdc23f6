/*
 * Builds a JavaScript snippet that saves a playhead for one item on the page's service, or returns
 * null when the inputs fail validation. The script waits for a signed-in profile on a window
 * object, reads the item's duration, starts from the chosen part's share of it, adds the elapsed
 * seconds and posts the result, recording the outcome on a window state object.
 */
package app.playback2;

import java.util.function.Supplier;

public final class PlayheadScriptSupplier implements Supplier<Object> {
    public final String contentId;
    public final long startMillis;
    public final long endMillis;
    public final int partIndex;
    public final int partCount;

    public PlayheadScriptSupplier(String contentId, long startMillis, long endMillis, int partIndex, int partCount) {
        this.contentId = contentId;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.partIndex = partIndex;
        this.partCount = partCount;
    }


    @Override
    public Object get() {
        // Rejected inputs are a non-positive start, an end not after start, a span over 24 hours,
        // an id that is not nine uppercase letters or digits, or a part outside 1 to a count of at
        // most 4.
        if (startMillis <= 0 || endMillis <= startMillis || endMillis - startMillis > 86_400_000L
                || contentId == null || !contentId.matches("[A-Z0-9]{9}")
                || partCount < 1 || partCount > 4 || partIndex < 1 || partIndex > partCount) return null;
        String src = "(function(id,seconds,part,parts){if(window.__channelloomCrunchyrollSave)return;window.__channelloomCrunchyrollSave={state:'waiting'};"
                + "var started=Date.now();function done(status,error,at){if(window.__channelloomCrunchyrollSave.state!=='done')"
                + "window.__channelloomCrunchyrollSave={state:'done',status:status,error:error||'',at:at>=0?at:-1};}"
                + "function offset(a){return fetch('/content/v2/cms/objects/'+id+'?locale=en-US',{headers:{'Authorization':a.auth}})"
                + ".then(function(r){if(r.status!==200)throw r.status;return r.json();}).then(function(j){var d=j&&j.data&&j.data[0]||{};"
                + "var ms=(d.episode_metadata||{}).duration_ms||(d.movie_metadata||{}).duration_ms||d.duration_ms;if(!(ms>0))throw 404;"
                + "var from=Math.floor(ms/1000*(part-1)/parts);if(from+seconds>=ms/1000-300)throw 416;return from;});}"
                + "(function wait(){var a=window.__channelloomCrunchyroll;if(!a||!a.auth||!/^[0-9a-f-]{36}$/.test(a.profile)){"
                + "if(Date.now()-started>12000)return done(0,a&&a.auth?'no profile':'signed out');return setTimeout(wait,250);}"
                + "offset(a).then(function(from){var at=from+seconds;return fetch('/content/v2/'+a.profile+'/playheads',{method:'POST',"
                + "credentials:'include',headers:{'Authorization':a.auth,'Content-Type':'application/json'},"
                + "body:JSON.stringify({content_id:id,playhead:at})}).then(function(r){done(r.status,'reply',at);});}).catch(function(e)"
                + "{done(typeof e==='number'?e:0,'failed');});})();})(" + org.json.JSONObject.quote(contentId)
                + "," + 0 + "," + partIndex + "," + partCount + ")";
        // The elapsed seconds are computed when the script runs, and nothing is saved
        // outside the window from startMillis to 8 seconds before endMillis.
        String timeGuard = "if(Date.now()<" + startMillis + "||Date.now()>=" + (endMillis - 8000L)
                + ")throw 416;";
        // Elapsed time is measured in the page at run time, plus 8 seconds; for part 2 of 3 of an
        // 1800-second item, from is 600, and 120 seconds after startMillis the playhead is
        // 600+128=728, refused if within 300 seconds of the end.
        String futureOffset = "seconds=Math.floor((Date.now()-" + startMillis + ")/1000)+8;";
        // Both replacements rely on those exact fragments in src; the time guard runs before the
        // offset is computed and again just before the post.
        return src.replace("var from=Math.floor", futureOffset + timeGuard + "var from=Math.floor")
                .replace("var at=from+seconds;", timeGuard + "var at=from+seconds;");
    }
}
