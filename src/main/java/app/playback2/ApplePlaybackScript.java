/*
 * Builds a one-shot JavaScript program for a web page that records a resume point for an episode
 * or movie through the page's own signed-in player session, or returns null when no script
 * applies. The playhead is not fixed when the script is built: the text is patched so the page
 * computes it from the slot's start time at the moment it posts. The page reports its outcome
 * through a `window.__channelloomApple` object, which the patched script extends with the position
 * it sent.
 */
package app.playback2;

import java.util.function.Supplier;

import com.google.android.gms.internal.cast.GuideSlotUtils;

import org.json.JSONObject;

public final class ApplePlaybackScript implements Supplier {
    /**
     * Index 0 holds the kind and index 1 the id, so the array needs at least two entries or `get`
     * throws.
     */
    public final String[] mediaId;
    public final long start;
    public final long end;

    @Override // java.util.function.Supplier
    public final Object get() {
        // Only a non-negative result from `resumeSeconds` for the current time, with the 12
        // offset, lets a script be built; any other result returns null.
        if (GuideSlotUtils.resumeSeconds(this.start, this.end, System.currentTimeMillis(), 12L) >= 0) {
            String kind = this.mediaId[0];
            String id = this.mediaId[1];
            // Rejects a window with no start, one that ends at or before it starts, or one longer
            // than 86,400,000 ms (24 hours).
            if (this.start <= 0 || this.end <= this.start || this.end - this.start > 86400000) {
                return null;
            }
            String script = null;
            // The patch below inserts code in front of this exact text inside the script, and
            // `String.replace` does nothing if it is absent, so the two must stay identical.
            String marker = "var at=seconds*1000,len=";
            // Only these two kinds, with an id matching the pattern, produce a script; anything
            // else falls through to the null return.
            if ("episodes".equals(kind) || "movies".equals(kind)) {
                if (id != null && id.matches("umc\\.cmc\\.[a-z0-9]{10,40}")) {
                    // The page polls every 250 ms for up to 15 s for a player with a developer
                    // token, then needs a user token. It takes the first entitled playable with
                    // the needed fields and fetches its play metadata before posting the event.
                    // The seconds argument is 0 here because the patch replaces it.
                    script = "(function(kind,id,seconds,sf){if(window.__channelloomApple)return;window.__channelloomApple={state:'waiting'};var started=Date.now();function done(status,error){if(window.__channelloomApple.state!=='done')window.__channelloomApple={state:'done',status:status,error:error||''};}function cookie(n){var p=document.cookie.split(';').map(function(c){return c.trim().split('=');}).filter(function(c){return c[0]===n;})[0];return p?decodeURIComponent(p[1]||''):'';}function utscf(){var e=performance.getEntriesByType('resource').map(function(r){return r.name;}).filter(function(n){return n.indexOf('utscf=')>0;})[0];try{return e&&new URL(e).searchParams.get('utscf')||'OjAAAAEAAAAAAAMAEAAAACMAKwAtADgA';}catch(x){return 'OjAAAAEAAAAAAAMAEAAAACMAKwAtADgA';}}function run(mk){var h={'Authorization':'Bearer '+mk.developerToken,'Media-User-Token':mk.musicUserToken||''};var q='caller=web&locale=en-US&pfm=web&sf='+sf+'&utscf='+encodeURIComponent(utscf())+'&v=100';return fetch('/api/uts/v3/'+kind+'/'+id+'?'+q+'&utsk=x',{headers:h}).then(function(r){if(r.status!==200)throw r.status;return r.json();}).then(function(j){var all=j&&j.data&&j.data.playables?Object.keys(j.data.playables).map(function(k){return j.data.playables[k];}):[];var p=all.filter(function(x){return x&&x.externalId&&x.channelId&&x.playablePassThrough&&x.duration>0&&x.isEntitledToPlay!==false;})[0];if(!p)throw 404;if(seconds>=p.duration-10)throw 416;var m=new URLSearchParams({brandId:p.channelId,caller:'web',externalId:p.externalId,hlsAssetDuration:String(p.duration),locale:'en-US',pfm:'web',playablePassThrough:p.playablePassThrough,sf:sf,utscf:utscf(),v:'100'});return fetch('/api/uts/v3/contents/play-metadata/vod?'+m,{headers:h}).then(function(r){if(r.status!==200)throw r.status;return r.json();}).then(function(x){var np=(x.data||x).nowPlayingPassThrough;if(!np)throw 404;var at=seconds*1000,len=Math.floor(p.duration*1000);var body={context:{user:{id:cookie('pldfltcid'),keyspace:'cid'},userAgent:navigator.userAgent,appleStoreFront:sf,source:'Client_Device',cadence:'Contract',bundleId:'com.apple.tv',millisecondsSinceEvent:0},event:{vodEvent:{playHeadInMilliseconds:at,mediaLengthInMilliseconds:len,mainContentInfo:{isDone:'Not_Done',playHeadInMilliseconds:at,lengthInMilliseconds:len,passThrough:np}}}};h['Content-Type']='application/json';return fetch('/api/np/play/json',{method:'POST',headers:h,body:JSON.stringify(body)}).then(function(r){done(r.status,'reply');});});});}(function wait(){var mk=window.MusicKit&&MusicKit.getInstance&&MusicKit.getInstance();if(!mk||!mk.developerToken){if(Date.now()-started>15000)return done(0,'no player');return setTimeout(wait,250);}if(!mk.musicUserToken)return done(401,'signed out');run(mk).catch(function(e){done(typeof e==='number'?e:0,'failed');});})();})(" + JSONObject.quote(kind) + "," + JSONObject.quote(id) + ",0," + JSONObject.quote("143441") + ")";
                }
            }
            if (script == null) {
                return null;
            }
            // The inserted code aborts with 416 before `start` or from `end` minus 12 s onward.
            // Otherwise it sets seconds to the whole seconds elapsed plus 12, so 65.5 s after
            // start gives 77. The second replace adds that position to the final state object.
            return script.replace(marker, "if(Date.now()<" + this.start + "||Date.now()>=" + (this.end - 12000) + ")throw 416;seconds=Math.floor((Date.now()-" + this.start + ")/1000)+12;if(seconds>=p.duration-10)throw 416;window.__channelloomApple.position=seconds;" + marker).replace("{state:'done',status:status,error:error||''}", "{state:'done',status:status,error:error||'',position:window.__channelloomApple.position}");
        }
        return null;
    }

    public ApplePlaybackScript(long start, long end, String[] mediaId) {
        this.start = start;
        this.end = end;
        this.mediaId = mediaId;
    }
}
