/*
 * Splits the query of a URL into a decoded, ordered map, and holds the predicates that compare the
 * current and the target URL with their maps. Each predicate takes the already parsed maps, so
 * callers parse both URLs once and test them against several rules.
 */
package urls;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of forum URLs, and the rules that load a target URL in place of the current page. */
public final class UrlQueryParser {
    private UrlQueryParser() {
    }

    /** The URL's query parameters in order, decoded; empty when it has no query. */
    public static LinkedHashMap<String, String> parseQueryParams(String url) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Only the first '?' starts the query; anything after '#' is dropped.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        // Empty pairs are skipped, a key with no '=' maps to "", and a repeated key keeps its
        // first position but takes the last value. Example: "p?x=1&&y&x=2#z" gives {x=2, y=""}.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // '%' escape.
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // Video purchase: both pages name the same thread (tid), and one of them is a pay or video page.
    public static boolean isVideoPurchaseRedirect(String currentUrl, String targetUrl, Map<String, String> currentParams, Map<String, String> targetParams) {
        // Example: current "...?tid=5&action=pay" and target "...?tid=5" give true. The markers
        // are searched in both URLs joined, so either URL may carry them, and "video" counts
        // anywhere, even in the host or path.
        String tid = currentParams.get("tid");
        String urls = currentUrl + " " + targetUrl;
        return tid != null && tid.equals(targetParams.get("tid")) && (urls.contains("action=pay") || urls.contains("video"));
    }

    // Group list paging: both pages are the group index (mod=index) and the target names a page.
    public static boolean isGroupListPagingRedirect(Map<String, String> currentParams, Map<String, String> targetParams) {
        // Only the presence of "page" counts, so even "page=" with no value matches.
        return "index".equals(currentParams.get("mod")) && "index".equals(targetParams.get("mod")) && targetParams.containsKey("page");
    }

    // Plugin: the target is plugin.php with the same plugin id as the current page.
    public static boolean isPluginRedirect(String targetUrl, Map<String, String> currentParams, Map<String, String> targetParams) {
        // The "plugin.php" test matches anywhere in the target string, not only in the path.
        String id = currentParams.get("id");
        return targetUrl.contains("plugin.php") && id != null && id.equals(targetParams.get("id"));
    }

    // Profile: from a space page (mod=space) to the profile (home.php, mod=space, do=profile).
    public static boolean isProfileRedirect(String targetUrl, Map<String, String> currentParams, Map<String, String> targetParams) {
        return targetUrl.contains("home.php") && "space".equals(currentParams.get("mod")) && "space".equals(targetParams.get("mod")) && "profile".equals(targetParams.get("do"));
    }

    // Net disk: both pages are net-disk pages (their URLs name "netdisk").
    public static boolean isNetDiskRedirect(String currentUrl, String targetUrl, Map<String, String> currentParams, Map<String, String> targetParams) {
        // Matches on the raw strings, so "netdisk" anywhere in either URL, path or query, counts.
        return currentUrl.contains("netdisk") && targetUrl.contains("netdisk");
    }
}
