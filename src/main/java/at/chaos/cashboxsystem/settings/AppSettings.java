/*
 * Gives typed access to application settings kept as raw strings in the database settings table,
 * backed by a fixed registry of known keys with their types and defaults. The typed getters
 * getString, getInt, getDecimal and getBoolean read through raw(), parse the value, and fall back
 * to the Definition default when it is missing or does not parse. Writers check the key against
 * the registry and parse by Type before storing. Secret keys are encrypted through one static,
 * lazily created SecretCipher and stored behind a marker prefix. Instances hold only a context,
 * and of() builds a new one on each call.
 */
package at.chaos.cashboxsystem.settings;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.utility.Logger;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AppSettings {
    public static final double INVOICE_TAX_PERCENT = 20.0D;

    public static final String VAT_NOTE = "Betriebsnummer";

    public static final String COMPANY_TYPE = "Landwirtschaftlicher Betrieb";

    public static final int DEFAULT_SCHEDULE_HOUR = 12;

    public static final int DEFAULT_SCHEDULE_MINUTE = 0;

    public static final String DEFAULT_IMS_HOST = "192.168.8.55";

    public static final int DEFAULT_IMS_PORT = 5254;

    public static final String DEFAULT_INVOICE_API_HOST = "192.168.8.56";

    public static final int DEFAULT_INVOICE_API_PORT = 8000;

    public static final String FTP_REMOTE_DIRECTORY = "/cbs";

    public static final int DEFAULT_ERP_SYNC_HOUR = 23;

    public static final int DEFAULT_ERP_SYNC_MINUTE = 30;

    public static final double DEFAULT_PAYMENT_FEE_PERCENT = 2.8D;

    public static final String DEFAULT_PRINTER_HOST = "192.168.8.8";

    public static final int DEFAULT_PRINTER_PORT = 9100;

    public static final String TAG = AppSettings.class.getSimpleName();

    /**
     * Marks a stored value as ciphertext; getSecret returns a stored value without this prefix as
     * plaintext.
     */
    private static final String ENCRYPTED_PREFIX = "enc1:";

    /**
     * Registry entry tying a key to its Type and default. Only this class can build one, because
     * the constructor is private.
     */
    public static final class Definition {
        public final String key;

        public final AppSettings.Type type;

        private final Object defaultValue;

        /**
         * Android string resource id for the default; 0 means there is no resource and
         * defaultValue is used.
         */
        private final int defaultResource;

        private Definition(String key, AppSettings.Type type, Object defaultValue, int defaultResource) {
            this.key = key;
            this.type = type;
            this.defaultValue = defaultValue;
            this.defaultResource = defaultResource;
        }

        /**
         * A non-zero resource id wins, so resource-backed TEXT entries, whose defaultValue is
         * null, resolve through context.getString. Otherwise the boxed default is returned as
         * registered, e.g. Integer 587 for the SMTP port.
         */
        public Object getDefault(Context context) {
            if (this.defaultResource != 0)
                return context.getString(this.defaultResource);
            return this.defaultValue;
        }
    }

    /**
     * Type drives parsing in setText and isValid and formatting in getText. SECRET values go
     * through the cipher instead.
     */
    public enum Type {
        TEXT, INTEGER, DECIMAL, SWITCH, SECRET;
    }

    /**
     * Built once at class load. The LinkedHashMap keeps registration order for anyone iterating
     * definitions(), and the map is wrapped as unmodifiable.
     */
    private static final Map<String, Definition> DEFINITIONS = createDefinitions();

    private final Context context;

    public AppSettings(Context context) {
        // Keeps the application context when one is available, so an instance does not hold on to
        // the passed context, such as an activity.
        this.context = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
    }

    public static AppSettings of(Context context) {
        return new AppSettings(context);
    }

    /**
     * Registers each known key. SECRET and DECIMAL entries are put directly because no helper
     * covers those types. A repeated key would replace the earlier entry, since put overwrites.
     */
    private static Map<String, Definition> createDefinitions() {
        Map<String, Definition> m = new LinkedHashMap<>();
        text(m, "pref_invoice_title", R.string.default_company_name);
        text(m, "pref_invoice_subtitle", "");
        text(m, "pref_uid_number", R.string.default_vat);
        text(m, "pref_company_url", R.string.default_url);
        bool(m, "pref_show_name_in_invoice", false);
        bool(m, "pref_show_phone_number_in_invoice", false);
        bool(m, "pref_show_mail_address", false);
        bool(m, "pref_show_sterilisation_protocol_id", false);
        // Holds the last issued sterilisation protocol id. nextSterilisationId adds one before
        // use, so with the default 1 the first id issued is 2.
        integer(m, "pref_steri_protocol_id", 1);
        text(m, "pref_bank_name", R.string.raiffeisenregionalbank_g_ssing_jennersdorf);
        text(m, "pref_iban", R.string.default_iban);
        text(m, "pref_bic", R.string.rlbbat2e027);
        text(m, "pref_smtp_host", "smtp.world4you.com");
        integer(m, "pref_smtp_port", 587);
        text(m, "pref_sender_mail", R.string.default_mail);
        m.put("pref_sender_password", new Definition("pref_sender_password", Type.SECRET, "", 0));
        bool(m, "pref_use_ssl", false);
        bool(m, "pref_enable_automatic_send", false);
        text(m, "pref_recipient_mail", R.string.default_mail);
        text(m, "pref_provider", "");
        text(m, "pref_user_name", "");
        text(m, "pref_phone", "");
        text(m, "pref_mail_address", "");
        text(m, "pref_address_street", R.string.default_street);
        text(m, "pref_address_postal", R.string.default_zip);
        text(m, "pref_address_city", R.string.default_city);
        text(m, "pref_address_country", "AT");
        text(m, "pref_printer_ip", DEFAULT_PRINTER_HOST);
        integer(m, "pref_printer_port", DEFAULT_PRINTER_PORT);
        bool(m, "pref_is_card_payment_enabled", false);
        m.put("pref_payment_fee", new Definition("pref_payment_fee", Type.DECIMAL, DEFAULT_PAYMENT_FEE_PERCENT, 0));
        text(m, "pref_update_url", "https://api.github.com/repos/example-org/sample-app/releases/latest");
        bool(m, "pref_is_info_logging_enabled", false);
        bool(m, "pref_developer_mode", false);
        bool(m, "pref_enable_backup", false);
        integer(m, "pref_automatic_backup_scheduled_hour", DEFAULT_SCHEDULE_HOUR);
        integer(m, "pref_automatic_backup_scheduled_minute", DEFAULT_SCHEDULE_MINUTE);
        text(m, "pref_ims_host", DEFAULT_IMS_HOST);
        integer(m, "pref_ims_port", DEFAULT_IMS_PORT);
        text(m, "pref_invoice_api_host", DEFAULT_INVOICE_API_HOST);
        integer(m, "pref_invoice_api_port", DEFAULT_INVOICE_API_PORT);
        bool(m, "pref_enable_a4_printing", false);
        bool(m, "pref_enable_ftp_sync", false);
        bool(m, "pref_enable_automatic_ftp_sync", false);
        text(m, "pref_ftp_sync_host", "127.0.0.1");
        integer(m, "pref_ftp_sync_port", 21);
        text(m, "pref_ftp_sync_user", "");
        m.put("pref_ftp_sync_password", new Definition("pref_ftp_sync_password", Type.SECRET, "", 0));
        integer(m, "pref_ftp_sync_scheduled_hour", DEFAULT_SCHEDULE_HOUR);
        integer(m, "pref_ftp_sync_scheduled_minute", DEFAULT_SCHEDULE_MINUTE);
        bool(m, "pref_enable_erp_sync", false);
        // isValid checks this key and pref_erp_start_date by format, beyond their TEXT type: an
        // http(s) URL and a date that parseDate accepts.
        text(m, "pref_erp_url", "");
        m.put("pref_erp_api_key", new Definition("pref_erp_api_key", Type.SECRET, "", 0));
        text(m, "pref_erp_start_date", "");
        integer(m, "pref_erp_sync_scheduled_hour", DEFAULT_ERP_SYNC_HOUR);
        integer(m, "pref_erp_sync_scheduled_minute", DEFAULT_ERP_SYNC_MINUTE);
        return Collections.unmodifiableMap(m);
    }

    private static void text(Map<String, Definition> m, String key, String def) {
        m.put(key, new Definition(key, Type.TEXT, def, 0));
    }

    /**
     * Resource-backed variant: defaultValue stays null, and getDefault resolves the resource at
     * read time.
     */
    private static void text(Map<String, Definition> m, String key, int defResource) {
        m.put(key, new Definition(key, Type.TEXT, null, defResource));
    }

    private static void integer(Map<String, Definition> m, String key, int def) {
        m.put(key, new Definition(key, Type.INTEGER, def, 0));
    }

    private static void bool(Map<String, Definition> m, String key, boolean def) {
        m.put(key, new Definition(key, Type.SWITCH, def, 0));
    }

    public static Definition definition(String key) {
        return DEFINITIONS.get(key);
    }

    public static Map<String, Definition> definitions() {
        return DEFINITIONS;
    }

    /**
     * Shared by all instances and guarded by the class lock through the two synchronized
     * accessors.
     */
    private static SecretCipher secretCipher;

    /**
     * Replaces the cipher that every AppSettings instance uses for later encrypt and decrypt
     * calls.
     */
    public static synchronized void setSecretCipher(SecretCipher cipher) {
        secretCipher = cipher;
    }

    /**
     * Creates the default AesGcmSecretCipher on first use, unless one was set earlier through
     * setSecretCipher.
     */
    private static synchronized SecretCipher cipher() {
        if (secretCipher == null)
            secretCipher = AesGcmSecretCipher.withAndroidKeystore();
        return secretCipher;
    }

    private DatabaseService database() {
        return DatabaseService.getInstance(this.context);
    }

    /**
     * Returns the stored string, or null when the key was never stored or was removed. Every
     * getter builds on this.
     */
    private String raw(String key) {
        return database().settings().getRawValue(key);
    }

    private void store(String key, Object value) {
        database().settings().putValue(key, value);
    }

    /**
     * Throws IllegalArgumentException for any key outside the registry; writers and default
     * lookups rely on this guard.
     */
    private Definition requireDefinition(String key) {
        Definition d = DEFINITIONS.get(key);
        if (d == null)
            throw new IllegalArgumentException("Unknown setting: " + key);
        return d;
    }

    /**
     * An empty stored string still counts as stored; only null counts as absent.
     */
    public boolean isStored(String key) {
        return (raw(key) != null);
    }

    /**
     * Renders any registered setting as text. Typed values are parsed and formatted again, so a
     * stored integer that does not parse shows its default. Secrets come back decrypted.
     */
    public String getText(String key) {
        Definition d = requireDefinition(key);
        switch (d.type) {
            case SECRET:
                return getSecret(key);
            case INTEGER:
                return String.valueOf(getInt(key));
            case DECIMAL:
                return formatDecimal(getDecimal(key));
            case SWITCH:
                return String.valueOf(getBoolean(key));
        }
        return getString(key);
    }

    public boolean setText(String key, String text) {
        Definition d = requireDefinition(key);
        // The trimmed copy decides whether the input is blank and is what gets parsed. Secrets and
        // TEXT values are stored from the original text.
        String trimmed = (text == null) ? "" : text.trim();
        // Secrets skip the blank check, so clearing one stores an empty string instead of removing
        // the row, and any whitespace in a secret is kept.
        if (d.type == Type.SECRET)
            return setSecret(key, (text == null) ? "" : text);
        // Blank input removes the stored value, so later reads fall back to the default.
        if (trimmed.isEmpty()) {
            database().settings().removeValue(key);
            return true;
        }
        switch (d.type) {
            case INTEGER:
                    // Input that does not parse returns false and leaves the previous value
                    // untouched.
                    Integer i = parseInt(trimmed);
                    if (i == null)
                        return false;
                    store(key, i);
                    return true;
                case DECIMAL:
                    Double v = parseDecimal(trimmed);
                    if (v == null)
                        return false;
                    store(key, v);
                    return true;
                case SWITCH:
                    // Accepts only true or false in any letter case; any other word is rejected.
                    if (!(trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("false")))
                        return false;
                    store(key, Boolean.parseBoolean(trimmed));
                    return true;
            }
            // TEXT entries store the untrimmed input, and getString returns it exactly as stored.
            store(key, text);
            return true;
    }

    /**
     * Checks input without storing it, using the same blank rule as setText. Two TEXT keys get
     * format checks before the type check.
     */
    public boolean isValid(String key, String text) {
        Definition d = requireDefinition(key);
        String trimmed = (text == null) ? "" : text.trim();
        if (trimmed.isEmpty())
            return true;
        if ("pref_erp_url".equals(key))
            return trimmed.matches("(?i)https?://[^\\s/]+(/\\S*)?");
        if ("pref_erp_start_date".equals(key))
            return (parseDate(trimmed) != null);
        switch (d.type) {
            case INTEGER:
                return (parseInt(trimmed) != null);
            case DECIMAL:
                return (parseDecimal(trimmed) != null);
            case SWITCH:
                return (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("false"));
        }
        return true;
    }

    public String getString(String key) {
        String v = raw(key);
        // A missing or whitespace-only value falls back to the default. A null default yields an
        // empty string, and other defaults are converted with String.valueOf.
        if (v == null || v.trim().isEmpty()) {
            Object d = requireDefinition(key).getDefault(this.context);
            return (d == null) ? "" : String.valueOf(d);
        }
        return v;
    }

    public int getInt(String key) {
        Integer v = parseInt(raw(key));
        // A stored value that parses as an int after trimming wins. Otherwise the default is cast
        // to Integer, which holds for INTEGER entries.
        return (v != null) ? v.intValue() : ((Integer)requireDefinition(key).getDefault(this.context)).intValue();
    }

    public double getDecimal(String key) {
        Double v = parseDecimal(raw(key));
        // Casting through Number accepts the Double registered for DECIMAL keys. A stored 3,5
        // reads as 3.5 through parseDecimal.
        return (v != null) ? v.doubleValue() : ((Number)requireDefinition(key).getDefault(this.context)).doubleValue();
    }

    public boolean getBoolean(String key) {
        String v = raw(key);
        // Only true or false in any case count as stored; anything else falls back to the SWITCH
        // default.
        if (v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")))
            return Boolean.parseBoolean(v);
        return ((Boolean)requireDefinition(key).getDefault(this.context)).booleanValue();
    }

    public void setBoolean(String key, boolean value) {
        // Checks only that the key is registered, not its Type.
        requireDefinition(key);
        store(key, Boolean.valueOf(value));
    }

    public void setInt(String key, int value) {
        requireDefinition(key);
        store(key, Integer.valueOf(value));
    }

    /**
     * A value without the prefix is returned as plaintext, which covers secrets not yet migrated.
     * A decryption failure is logged and yields an empty string instead of an exception.
     */
    public String getSecret(String key) {
        String stored = raw(key);
        if (stored == null || stored.isEmpty())
            return "";
        if (!stored.startsWith(ENCRYPTED_PREFIX))
            return stored;
        try {
            return cipher().decrypt(stored.substring(ENCRYPTED_PREFIX.length()));
        } catch (GeneralSecurityException|RuntimeException e) {
            Logger.logException(e, "getSecret: unable to decrypt " + key, TAG);
            return "";
        }
    }

    /**
     * Expects non-null input; setText maps null to an empty string before calling. Empty input is
     * stored unencrypted as an empty string.
     */
    public boolean setSecret(String key, String plainText) {
        if (plainText.isEmpty()) {
            store(key, "");
            return true;
        }
        try {
            // The prefix lets getSecret and migrateSecrets tell ciphertext apart. On failure
            // nothing is stored and false is returned, so the old value remains.
            store(key, ENCRYPTED_PREFIX + cipher().encrypt(plainText));
            return true;
        } catch (GeneralSecurityException|RuntimeException e) {
            Logger.logException(e, "setSecret: unable to encrypt " + key, TAG);
            return false;
        }
    }

    /**
     * Encrypts every SECRET value still stored as plaintext. Prefixed and empty values are
     * skipped, so a second run changes nothing. A failed encryption leaves that plaintext in
     * place.
     */
    public void migrateSecrets() {
        for (Definition d : DEFINITIONS.values()) {
            if (d.type != Type.SECRET)
                continue;
            String raw = raw(d.key);
            if (raw == null || raw.isEmpty() || raw.startsWith(ENCRYPTED_PREFIX))
                continue;
            setSecret(d.key, raw);
        }
    }

    /**
     * Trims, then returns null for null, blank, non-numeric or out-of-range input, e.g.
     * 2147483648.
     */
    static Integer parseInt(String s) {
        if (s == null)
            return null;
        try {
            return Integer.valueOf(Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Accepts a comma as the decimal separator, so 2,8 becomes 2.8. NaN and Infinity, which
     * Double.parseDouble accepts as words, are turned into null.
     */
    static Double parseDecimal(String s) {
        if (s == null)
            return null;
        try {
            double d = Double.parseDouble(s.trim().replace(',', '.'));
            return (!Double.isNaN(d) && !Double.isInfinite(d)) ? Double.valueOf(d) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Tries the ISO pattern, then the day.month.year pattern, both non-lenient. The round-trip
     * comparison rejects input that parses but is not written exactly as the pattern formats it,
     * such as a day without its leading zero. A new SimpleDateFormat is built each time because
     * instances are not thread-safe.
     */
    public static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty())
            return null;
        String value = s.trim();
        String[] patterns = { "yyyy-MM-dd", "dd.MM.yyyy" };
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            try {
                Date d = format.parse(value);
                if (d != null && format.format(d).equals(value))
                    return d;
            } catch (ParseException e) {}
        }
        return null;
    }

    /**
     * Whole values print without a fractional part, so 3.0 gives 3 while 2.8 stays 2.8.
     */
    private static String formatDecimal(double value) {
        if (value == Math.rint(value))
            return String.valueOf((long)value);
        return String.valueOf(value);
    }

    public String getCompanyName() {
        return getString("pref_invoice_title");
    }

    public String getDepartmentName() {
        return getString("pref_invoice_subtitle");
    }

    public String getUidNumber() {
        return getString("pref_uid_number");
    }

    public String getCompanyUrl() {
        return getString("pref_company_url");
    }

    /**
     * Reads the string resource directly; no stored setting is consulted.
     */
    public String getCompanyMail() {
        return this.context.getString(R.string.default_mail);
    }

    public boolean isShowNameOnInvoice() {
        return getBoolean("pref_show_name_in_invoice");
    }

    public boolean isShowPhoneOnInvoice() {
        return getBoolean("pref_show_phone_number_in_invoice");
    }

    public boolean isShowMailOnInvoice() {
        return getBoolean("pref_show_mail_address");
    }

    public boolean isSterilisationIdEnabled() {
        return getBoolean("pref_show_sterilisation_protocol_id");
    }

    /**
     * Shows the id nextSterilisationId would issue, without storing it. With a stored 41 both
     * return 42, but only nextSterilisationId stores 42.
     */
    public int peekNextSterilisationId() {
        return getInt("pref_steri_protocol_id") + 1;
    }

    /**
     * Stores the incremented value before returning it, so the setting holds the id just issued.
     */
    public int nextSterilisationId() {
        int id = getInt("pref_steri_protocol_id") + 1;
        setInt("pref_steri_protocol_id", id);
        return id;
    }

    public String getBankName() {
        return getString("pref_bank_name");
    }

    public String getIban() {
        return getString("pref_iban");
    }

    public String getBic() {
        return getString("pref_bic");
    }

    public String getSmtpHost() {
        return getString("pref_smtp_host");
    }

    public int getSmtpPort() {
        return getInt("pref_smtp_port");
    }

    public String getSenderMail() {
        return getString("pref_sender_mail");
    }

    public String getSenderPassword() {
        return getSecret("pref_sender_password");
    }

    public boolean isSmtpSsl() {
        return getBoolean("pref_use_ssl");
    }

    public boolean isSendReportMail() {
        return getBoolean("pref_enable_automatic_send");
    }

    public String getRecipientMail() {
        return getString("pref_recipient_mail");
    }

    public String getUserName() {
        return getString("pref_user_name");
    }

    public String getPhone() {
        return getString("pref_phone");
    }

    public String getMailAddress() {
        return getString("pref_mail_address");
    }

    public String getStreet() {
        return getString("pref_address_street");
    }

    public String getPostalCode() {
        return getString("pref_address_postal");
    }

    public String getCity() {
        return getString("pref_address_city");
    }

    public String getCountryCode() {
        return getString("pref_address_country");
    }

    public String getPrinterHost() {
        return getString("pref_printer_ip");
    }

    public int getPrinterPort() {
        return getInt("pref_printer_port");
    }

    public boolean isCardPaymentEnabled() {
        return getBoolean("pref_is_card_payment_enabled");
    }

    public double getPaymentFeePercent() {
        return getDecimal("pref_payment_fee");
    }

    public String getUpdateUrl() {
        return getString("pref_update_url");
    }

    public boolean isInfoLoggingEnabled() {
        return getBoolean("pref_is_info_logging_enabled");
    }

    public boolean isAutomaticBackupEnabled() {
        return getBoolean("pref_enable_backup");
    }

    public int getBackupHour() {
        return getInt("pref_automatic_backup_scheduled_hour");
    }

    public int getBackupMinute() {
        return getInt("pref_automatic_backup_scheduled_minute");
    }

    /**
     * Joins host and port into an http base URL with no trailing slash.
     */
    public String getImsBaseUrl() {
        return "http://" + getString("pref_ims_host") + ":" + getInt("pref_ims_port");
    }

    public String getInvoiceApiBaseUrl() {
        return "http://" + getString("pref_invoice_api_host") + ":" + getInt("pref_invoice_api_port");
    }

    public boolean isA4PrintingEnabled() {
        return getBoolean("pref_enable_a4_printing");
    }

    public boolean isFtpSyncEnabled() {
        return getBoolean("pref_enable_ftp_sync");
    }

    public boolean isAutomaticFtpSyncEnabled() {
        // Automatic sync also needs the general FTP switch, so turning that off disables automatic
        // sync too.
        return (isFtpSyncEnabled() && getBoolean("pref_enable_automatic_ftp_sync"));
    }

    public String getFtpHost() {
        return getString("pref_ftp_sync_host");
    }

    public int getFtpPort() {
        return getInt("pref_ftp_sync_port");
    }

    public String getFtpUser() {
        return getString("pref_ftp_sync_user");
    }

    public String getFtpPassword() {
        return getSecret("pref_ftp_sync_password");
    }

    public int getFtpSyncHour() {
        return getInt("pref_ftp_sync_scheduled_hour");
    }

    public int getFtpSyncMinute() {
        return getInt("pref_ftp_sync_scheduled_minute");
    }

    public boolean isErpSyncEnabled() {
        return getBoolean("pref_enable_erp_sync");
    }

    /**
     * Trims, then strips every trailing slash, so a value ending in two slashes loses both. An
     * unset URL yields an empty string.
     */
    public String getErpUrl() {
        String url = getString("pref_erp_url").trim();
        while (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url;
    }

    public String getErpApiKey() {
        return getSecret("pref_erp_api_key").trim();
    }

    public String getErpStartDate() {
        return getString("pref_erp_start_date").trim();
    }

    public int getErpSyncHour() {
        return getInt("pref_erp_sync_scheduled_hour");
    }

    public int getErpSyncMinute() {
        return getInt("pref_erp_sync_scheduled_minute");
    }

    /**
     * Free-form state with no registry check. A stored empty string is returned as is, not
     * replaced by the fallback.
     */
    public String getState(String key, String fallback) {
        String stored = raw(key);
        return (stored != null) ? stored : fallback;
    }

    /**
     * Writes any key, registered or not, without parsing or encryption.
     */
    public void setState(String key, String value) {
        store(key, value);
    }

    public boolean isDeveloperMode() {
        return getBoolean("pref_developer_mode");
    }

    public void setDeveloperMode(boolean enabled) {
        setBoolean("pref_developer_mode", enabled);
    }

    public int getSettingsPage() {
        // This page key is not registered, so it is read raw and defaults to 0 instead of going
        // through getInt.
        Integer v = parseInt(raw("pref_settings_selection"));
        return (v != null) ? v.intValue() : 0;
    }

    public void setSettingsPage(int page) {
        store("pref_settings_selection", Integer.valueOf(page));
    }
}
