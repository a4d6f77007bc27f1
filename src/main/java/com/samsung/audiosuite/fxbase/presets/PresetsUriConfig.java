package com.samsung.audiosuite.fxbase.presets;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Configures how the Presets Content Provider services its URIs.
 *
 */
public class PresetsUriConfig {
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String appName;
    private final String authority;
    private final String presetsPath;
    private final String dbName;
    private final Uri baseUri;
    private final Uri presetsUri;

    /**
     * Creates a URI matcher for the URIs for each effect presets library, given the authority and
     * application name.
     *
     * @param authority the authority of the content provider
     * @param appName the application's name for which the effect presets are saved
     */
    public PresetsUriConfig(String authority, String appName) {
        this.appName = appName;
        this.authority = authority;
        this.presetsPath = this.appName + "/presets";
        this.dbName = this.appName + "_presets.db";

        baseUri = Uri.parse("content://" + this.authority);
        presetsUri = Uri.withAppendedPath(baseUri, presetsPath);

        // 1 matches all presets, 2 matches a single preset
        uriMatcher.addURI(this.authority, presetsPath, 1);
        // "*" matches a single path segment, so ids containing "/" do not match type 2.
        uriMatcher.addURI(this.authority, presetsPath + "/*", 2);
    }

    /**
     * Matches the given URI against the presets URIs.
     *
     * @param incomingUri the URI given by the client
     * @return 1 for all presets, 2 for a single preset, -1 if the URI does not match
     */
    public int getUriMatchType(Uri incomingUri) {
        return uriMatcher.match(incomingUri);
    }

    /**
     * Provides the URI from which the content provider's presets can be queried.
     *
     * @return the URI of the presets stored
     */
    public Uri getPresetsUri() {
        return presetsUri;
    }

    /**
     * Builds the URI for the effect preset stored as a row in the database.
     *
     * @param presetId the preset's id
     * @return the URI of the preset
     */
    public Uri buildPresetUri(String presetId) {
        // appendPath encodes the id, so reserved characters survive as a single segment.
        return presetsUri.buildUpon().appendPath(presetId).build();
    }

    /**
     * Provides the version of the database.
     *
     * @return the version of the database
     */
    public int getDatabaseVersion() {
        // Changing this number triggers onUpgrade, which drops all stored presets.
        return 5;
    }

    /**
     * Provides the preset's id based on the URI.
     *
     * @param incomingUri the URI of the preset requested
     * @return the presets's id
     * @throws RuntimeException if the incoming uri does not match the uri of a preset
     */
    public String getPresetId(Uri incomingUri) {
        if (uriMatcher.match(incomingUri) == 2) {
            // The type 2 match guarantees exactly one segment after the presets path.
            return incomingUri.getLastPathSegment();
        } else {
            throw new RuntimeException("Invalid uri for getPresetId: " + incomingUri);
        }
    }

    /**
     * Provides the authority of the uri to the content provider.
     *
     * @return the authority of the uri
     */
    public String getAuthority() {
        return authority;
    }

    /**
     * Provides the name of the database.
     *
     * @return the database's name
     */
    public String getDatabaseName() {
        return dbName;
    }

    /**
     * Provides the application's name
     *
     * @return the application's name
     */
    public String getAppName() {
        return appName;
    }

}
