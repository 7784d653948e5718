/*
 * Reads a release description from JSON, takes the first .apk asset and derives a version from the
 * release tag, then compares that version with another one part by part. Any JSON error yields an
 * instance with all fields empty, which isValid reports as invalid.
 */
package at.chaos.cashboxsystem.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo
{
    private final String version;
    private final String url;
    private final String name;
    private final String tag;

    private UpdateInfo()
    {
        this.url = "";
        this.version = "";
        this.name = "";
        this.tag = "";
    }

    private UpdateInfo(String url, String version, String name, String tag)
    {
        this.url = url;
        this.version = version;
        this.name = name;
        this.tag = tag;
    }

    public static UpdateInfo createFromJson(JSONObject jsonObject)
    {
        try
        {
            // A missing assets array or tag_name throws JSONException and ends in the catch below.
            final JSONArray assetsJsonArray = jsonObject.getJSONArray("assets");

            String url = "";
            String name = "";
            for (int i = 0; i < assetsJsonArray.length(); i++)
            {
                final JSONObject assetJsonObject = assetsJsonArray.getJSONObject(i);

                final String assetName = assetJsonObject.getString("name");

                // Only the first asset whose name ends in .apk is used; if none does, name and url
                // stay empty and isValid returns false.
                if (!assetName.endsWith(".apk"))
                    continue;

                name = assetJsonObject.getString("name");
                url = assetJsonObject.getString("browser_download_url");
                break;
            }

            // Removes every lowercase v, not just a leading one, so v1.4.2 becomes 1.4.2; a tag
            // with no digit leaves version empty.
            final String tag = jsonObject.getString("tag_name").replaceAll("v", "");
            String version = "";
            if (tag.matches(".*[0-9].*"))
                version = tag.trim();

            return new UpdateInfo(url, version, name, tag);
        }
        catch (JSONException e)
        {
            return new UpdateInfo();
        }
    }

    public String getVersion()
    {
        return this.version;
    }

    public boolean isNewerThan(String oldVersion)
    {
        return compareVersions(this.version, oldVersion) > 0;
    }

    /**
     * Compares numerically part by part, treating missing parts as 0. Example: 1.10 against 1.9.3
     * gives [1,10] and [1,9,3]; the second parts differ and 10 > 9, so the result is positive. 1.2
     * against 1.2.0 returns 0.
     */
    public static int compareVersions(String newVersion, String oldVersion)
    {
        long[] newVersionValues = versionParts(newVersion);
        long[] oldVersionValues = versionParts(oldVersion);

        for (int i = 0; i < Math.max(newVersionValues.length, oldVersionValues.length); i++)
        {
            long newPart = i < newVersionValues.length ? newVersionValues[i] : 0;
            long oldPart = i < oldVersionValues.length ? oldVersionValues[i] : 0;

            if (newPart != oldPart)
                return Long.compare(newPart, oldPart);
        }

        return 0;
    }

    private static long[] versionParts(String version)
    {
        // Leading non-digits are removed first because split would otherwise yield an empty first
        // part that Long.parseLong rejects; trailing text such as -beta needs no stripping since
        // split drops trailing empty strings.
        version = version.replaceAll("^[^0-9]+", "");

        if (version.isEmpty())
            return new long[0];

        final String[] parts = version.split("[^0-9]+");
        final long[] values = new long[parts.length];

        for (int i = 0; i < parts.length; i++)
        {
            try
            {
                values[i] = Long.parseLong(parts[i]);
            }
            catch (NumberFormatException e)
            {
                // Parts too large for a long count as the highest possible value
                values[i] = Long.MAX_VALUE;
            }
        }

        return values;
    }

    public boolean isValid()
    {
        return !this.name.isEmpty() && !this.version.isEmpty() && !this.url.isEmpty();
    }

    public String getUrl()
    {
        return url;
    }

    public String getName()
    {
        return name;
    }

    public String getTag()
    {
        return tag;
    }
}
