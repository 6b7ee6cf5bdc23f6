// The app's text and page helpers, merged with the shared check and stream helpers it calls.
package util;

public final class TextHelpers {
    private TextHelpers() {
    }

    // Lowercase ASCII letters and digits only, accents folded: "Café Nights!" gives "cafenights".
    public static String normalize(String value) {
        // A null value gives an empty string rather than an exception, and the title and name
        // variants below pass null through the same way.
        if (value == null) return "";
        // NFKD splits an accented letter into its base letter and a combining mark, and \p{M}
        // removes the marks, so é becomes e. Lowercasing in the root locale gives the same result
        // whatever the device language. The last step drops everything outside a-z and 0-9, spaces
        // included.
        return java.text.Normalizer.normalize(value, java.text.Normalizer.Form.NFKD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(java.util.Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "");
    }

    public static String normalizeText(Object value) {
        return normalize(value == null ? "" : value.toString());
    }

    // Titles also read the multiplication sign as x, so "2×4" equals "2x4".
    public static String normalizeTitle(String value) {
        return normalize(value == null ? "" : value.replace('\u00D7', 'x').replace('\u2715', 'x'));
    }

    // Names also read "&" as "and", so "Law & Order" equals "Law and Order".
    public static String normalizeName(String value) {
        // The padding spaces are dropped by normalize anyway, so "Law&Order" also gives
        // "lawandorder".
        return normalizeTitle(value == null ? "" : value.replace("&", " and "));
    }

    // Drops bracketed notes such as "(Part 1)" or "[HD]" before normalizing.
    public static String simplify(String value) {
        // Each bracketed run ends at its first closing bracket. An opening bracket that never
        // closes is kept and later removed as punctuation, so "Show (Part" keeps its words and
        // gives "showpart".
        return normalizeTitle(value == null ? "" : value.replaceAll("\\([^)]*\\)|\\[[^]]*\\]", " "));
    }

    // Reads the whole stream; more than maxBytes throws RESPONSE_LIMIT.
    public static byte[] readAtMost(java.io.InputStream input, int maxBytes) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int read;
        while ((read = input.read(buffer)) != -1) {
            // The limit is checked before each write, so a total of exactly maxBytes passes: with
            // maxBytes 10, reads of 8 and 2 succeed, while reads of 8 and 3 throw on the second.
            // The stream is never closed here; the caller keeps it.
            if (out.size() + read > maxBytes) throw new IllegalArgumentException("RESPONSE_LIMIT");
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * GETs an https page before deadlineNanos (System.nanoTime()) without following redirects.
     * Anything but 200 is LOOKUP_FAILED, a body over maxBytes RESPONSE_LIMIT.
     */
    public static String fetchPage(String url, long deadlineNanos, int maxBytes) throws java.io.IOException {
        // Whole milliseconds left before the deadline. Less than 1 ms left, or a URL that does not
        // start with https, fails before any connection is made; a deadline 0.5 ms away gives 0
        // and throws.
        long remainingMs = (deadlineNanos - System.nanoTime()) / 1_000_000L;
        if (remainingMs < 1 || !url.startsWith("https://")) throw new IllegalArgumentException("LOOKUP_FAILED");
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            // Each timeout is the time left, capped at 15 s. The timeouts apply to the connect and
            // to each single read, not to the whole body, which is why the loop below checks the
            // deadline again.
            int timeout = (int) Math.min(15000L, remainingMs);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Because redirects are not followed, a 3xx answer stays the response code and fails
            // the 200 check below.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Accept", "text/html,application/json");
            if (connection.getResponseCode() != 200) throw new IllegalArgumentException("LOOKUP_FAILED");
            try (java.io.InputStream input = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // Checked once per chunk, so a body that keeps trickling in under the read
                    // timeout still stops at the deadline. Interrupting the calling thread ends
                    // the download with the same error.
                    if (Thread.currentThread().isInterrupted() || System.nanoTime() > deadlineNanos) {
                        throw new IllegalArgumentException("LOOKUP_FAILED");
                    }
                    if (out.size() + read > maxBytes) throw new IllegalArgumentException("RESPONSE_LIMIT");
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the failures thrown after the connection was created.
            connection.disconnect();
        }
    }

    /**
     * Reads the free episodes of one show from its Adult Swim page: the page's embedded JSON
     * (__NEXT_DATA__ and JSON-LD) is searched for episode objects under /videos/<show slug>/.
     * Each entry is {season, episode, name, url, expires}; an episode without an expiry is kept
     * for 6 hours from now, and one that needs a TV-provider sign-in is left out.
     */
    public static org.json.JSONArray parseEpisodes(String html, String showName, long now) {
        org.json.JSONArray result = new org.json.JSONArray();
        if (html == null || showName == null) return result;
        // Builds the slug: apostrophes are removed, each other run outside a-z and 0-9 becomes one
        // hyphen, and a leading or trailing hyphen is cut, so "Joe's Big Day!" gives
        // "joes-big-day". Accents are not folded here, so "Café" gives "caf".
        String slug = showName.toLowerCase(java.util.Locale.ROOT).replaceAll("['\u2019]", "")
                .replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        // A name with no ASCII letters or digits has no slug, so nothing could match and the empty
        // array is returned.
        if (slug.isEmpty()) return result;
        java.util.ArrayList<org.json.JSONObject> objects = new java.util.ArrayList<>();
        // Only script tags whose attributes name the __NEXT_DATA__ id or the JSON-LD type are
        // read. DOTALL lets the lazy body span lines and end at the first closing script tag.
        java.util.regex.Matcher scripts = java.util.regex.Pattern.compile(
                "<script[^>]*(?:id=[\"']__NEXT_DATA__[\"']|type=[\"']application/ld\\+json[\"'])[^>]*>(.*?)</script>",
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(html);
        while (scripts.find()) {
            try {
                // nextValue reads only the first JSON value in the block. Every object inside it,
                // at any depth, is collected with parents before children, in page order.
                collectJsonObjects(new org.json.JSONTokener(scripts.group(1)).nextValue(), objects, 0);
            } catch (org.json.JSONException malformed) {
                // A block that does not parse is skipped.
            }
        }
        // Keyed by the final URL, so an episode present in both page data and JSON-LD is kept
        // once, from whichever object came first.
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        for (org.json.JSONObject item : objects) {
            int season = firstNumber(item, "seasonNumber", "season");
            int episode = firstNumber(item, "episodeNumber", "episode");
            // title wins over name; with neither, the title is empty and the object is skipped
            // below.
            String title = item.optString("title", item.optString("name")).trim();
            String url = item.optString("url", item.optString("canonicalUrl"));
            // A path on the site becomes an absolute https URL on its host; a path outside this
            // show's videos still fails the pattern below.
            if (url.startsWith("/")) url = "https://www.adultswim.com" + url;
            if (url.isEmpty() && !item.optString("slug").isEmpty()) {
                url = "https://www.adultswim.com/videos/" + slug + "/" + item.optString("slug");
            }
            // The URL must be this show's videos path plus exactly one segment of lowercase
            // letters, digits and hyphens, with an optional trailing slash. Other shows, the show
            // page and URLs with a query are dropped. The seen check comes last, so only a URL
            // that passed every other test is recorded.
            if (season < 1 || episode < 1 || title.isEmpty()
                    || !url.matches("https://www\\.adultswim\\.com/videos/" + java.util.regex.Pattern.quote(slug) + "/[a-z0-9-]{1,200}/?")
                    || item.optBoolean("auth") || item.optBoolean("requiresAuth") || item.optBoolean("isAuthRequired")
                    || !seen.add(url)) continue;
            long expires = parseTime(item.opt("expirationDate"), item.opt("expiresAt"), item.opt("expires"));
            if (expires <= 0) expires = now + 21600000L;
            try {
                result.put(new org.json.JSONObject().put("season", season).put("episode", episode)
                        .put("name", title).put("url", url).put("expires", expires));
            } catch (org.json.JSONException ignored) {
                // Only finite numbers and strings are put.
            }
        }
        return result;
    }

    private static void collectJsonObjects(Object value, java.util.ArrayList<org.json.JSONObject> out, int depth) {
        // Stops at depth over 32 or at 20000 collected objects, which bounds the work on large or
        // deeply nested pages; an array counts as a level too.
        if (depth > 32 || out.size() >= 20000) return;
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject object = (org.json.JSONObject) value;
            out.add(object);
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                collectJsonObjects(object.opt(keys.next()), out, depth + 1);
            }
        } else if (value instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) value;
            for (int i = 0; i < array.length(); i++) collectJsonObjects(array.opt(i), out, depth + 1);
        }
    }

    /**
     * Keys are tried in order. A JSON number is truncated to int, and a string counts only if it
     * is 1 to 5 digits, so "3" gives 3 while "S3" falls through. 0 means not found, which the
     * caller rejects.
     */
    private static int firstNumber(org.json.JSONObject object, String... keys) {
        for (String key : keys) {
            Object value = object.opt(key);
            if (value instanceof Number) return ((Number) value).intValue();
            if (value instanceof String && ((String) value).matches("[0-9]{1,5}")) return Integer.parseInt((String) value);
        }
        return 0;
    }

    // Epoch seconds, epoch milliseconds or an ISO-8601 instant; 0 when none parses.
    private static long parseTime(Object... values) {
        for (Object value : values) {
            if (value instanceof Number) {
                long number = ((Number) value).longValue();
                // Positive values below 100,000,000,000 are taken as seconds and scaled, so
                // 2,000,000,000 becomes 2,000,000,000,000; larger values are already milliseconds.
                // Zero or a negative value moves on to the next value.
                if (number > 0) return number < 100_000_000_000L ? number * 1000L : number;
            } else if (value instanceof String && !((String) value).isEmpty()) {
                try {
                    // OffsetDateTime needs an offset such as Z or +02:00, so a plain local
                    // date-time does not count as a time.
                    return java.time.OffsetDateTime.parse((String) value).toInstant().toEpochMilli();
                } catch (RuntimeException notIso) {
                    // Tried as the next value.
                }
            }
        }
        return 0;
    }

    // A new empty file in the cache folder, or null when none can be made.
    public static java.io.File getTempFile(android.content.Context context) {
        java.io.File cacheDir = context.getCacheDir();
        if (cacheDir == null) return null;
        // Process and thread ids in the name keep concurrent callers on different names; up to 100
        // numbered suffixes are tried.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            java.io.File file = new java.io.File(cacheDir, prefix + i);
            try {
                // createNewFile is atomic and returns false when the name exists, so a leftover
                // file is skipped, never reused or overwritten.
                if (file.createNewFile()) return file;
            } catch (java.io.IOException ignored) {
                // The next name is tried.
            }
        }
        return null;
    }

    // Copies a raw resource into the file; false when the resource or the file fails.
    public static boolean copyResourceToFile(java.io.File file, android.content.res.Resources resources, int id) {
        // Both streams are closed on every path. The file is truncated on opening, so a failure
        // midway can leave it partly written while false is returned.
        try (java.io.InputStream input = resources.openRawResource(id);
             java.io.FileOutputStream output = new java.io.FileOutputStream(file, false)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) output.write(buffer, 0, read);
            return true;
        } catch (java.io.IOException | android.content.res.Resources.NotFoundException e) {
            return false;
        }
    }

    public static void checkCondition(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void checkArgument(boolean expression, String template, long value) {
        // Every %s in the template becomes %d so the single long fills it as a number; the message
        // is built only when the check fails.
        if (!expression) throw new IllegalArgumentException(String.format(template.replace("%s", "%d"), value));
    }

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    // Reads the whole stream; more than maxBytes throws an IOException.
    public static byte[] readLimited(java.io.InputStream input, int maxBytes) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            if (out.size() + read > maxBytes) throw new java.io.IOException("Input exceeds " + maxBytes + " bytes");
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static byte[] readBytes(java.io.InputStream input, int maxBytes) throws java.io.IOException {
        // readBytes and readAll only forward here, so all three share its buffer size and its
        // limit rule.
        return readLimited(input, maxBytes);
    }

    public static byte[] readAll(java.io.InputStream input, int maxBytes) throws java.io.IOException {
        return readLimited(input, maxBytes);
    }
}
