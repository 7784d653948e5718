/*
 * Holds, as string constants, the keys under which the app's settings are stored and read back;
 * its private constructor keeps the class from being instantiated. The string values, not the
 * constant names, are what gets persisted, so a constant can be renamed freely, while changing a
 * value leaves anything stored under the old string unread.
 */
package at.chaos.cashboxsystem.settings;

/**
 * Keys under which the settings are stored.
 */
public final class SettingKeys {
    /**
     * Marker key checked by SettingsMigration.run: while its raw stored value is null, the old
     * Android preferences are copied, after which it is written as true so later runs skip the
     * copy.
     */
    public static final String MIGRATED_ANDROID_PREFERENCES = "settings_migrated_android_preferences";

    public static final String SETTINGS_PAGE = "pref_settings_selection";

    /**
     * Host and port are kept as separate keys here and for the printer, FTP and SMTP servers; the
     * invoice API, IMS and printer each also have a status key of their own.
     */
    public static final String INVOICE_API_HOST = "pref_invoice_api_host";
    public static final String INVOICE_API_PORT = "pref_invoice_api_port";
    public static final String INVOICE_API_STATUS = "pref_invoice_api_is_available";
    public static final String IMS_HOST = "pref_ims_host";
    public static final String IMS_PORT = "pref_ims_port";
    public static final String IMS_STATUS = "pref_ims_is_available";
    public static final String COMPANY_NAME = "pref_invoice_title";
    public static final String DEPARTMENT_NAME = "pref_invoice_subtitle";
    public static final String SHOW_NAME_ON_INVOICE = "pref_show_name_in_invoice";
    public static final String SHOW_PHONE_ON_INVOICE = "pref_show_phone_number_in_invoice";
    public static final String SHOW_MAIL_ON_INVOICE = "pref_show_mail_address";
    public static final String LAST_STERILISATION_ID = "pref_steri_protocol_id";

    public static final String SHOW_STERILISATION_ID = "pref_show_sterilisation_protocol_id";
    public static final String CARD_PAYMENT = "pref_is_card_payment_enabled";
    public static final String PAYMENT_FEE_PERCENT = "pref_payment_fee";

    public static final String PRINTER_HOST = "pref_printer_ip";
    public static final String PRINTER_PORT = "pref_printer_port";
    public static final String PRINTER_STATUS = "pref_printer_available";
    public static final String A4_PRINTING = "pref_enable_a4_printing";

    public static final String AUTOMATIC_BACKUP = "pref_enable_backup";
    /**
     * Scheduled times are split into an hour key and a minute key, here and for the FTP and ERP
     * syncs, so each part is stored and read on its own.
     */
    public static final String BACKUP_HOUR = "pref_automatic_backup_scheduled_hour";
    public static final String BACKUP_MINUTE = "pref_automatic_backup_scheduled_minute";
    public static final String LAST_BACKUP_STATUS = "pref_last_backup_time";

    public static final String FTP_SYNC = "pref_enable_ftp_sync";
    public static final String FTP_HOST = "pref_ftp_sync_host";
    public static final String FTP_PORT = "pref_ftp_sync_port";
    public static final String FTP_USER = "pref_ftp_sync_user";
    public static final String FTP_PASSWORD = "pref_ftp_sync_password";
    public static final String AUTOMATIC_FTP_SYNC = "pref_enable_automatic_ftp_sync";
    public static final String FTP_SYNC_HOUR = "pref_ftp_sync_scheduled_hour";
    public static final String FTP_SYNC_MINUTE = "pref_ftp_sync_scheduled_minute";
    public static final String LAST_FTP_SYNC_STATUS = "pref_ftp_sync_last_sync_summary";
    public static final String FTP_CONNECTION_STATUS = "pref_ftp_sync_check_connection";

    public static final String ERP_SYNC = "pref_enable_erp_sync";
    public static final String ERP_URL = "pref_erp_url";
    public static final String ERP_API_KEY = "pref_erp_api_key";
    public static final String ERP_SYNC_HOUR = "pref_erp_sync_scheduled_hour";
    public static final String ERP_SYNC_MINUTE = "pref_erp_sync_scheduled_minute";
    public static final String ERP_START_DATE = "pref_erp_start_date";
    /**
     * Unlike the neighbouring keys, this value carries no pref_ prefix, so a search for pref_ keys
     * will not find it.
     */
    public static final String ERP_SYNCED_UNTIL = "erp_synced_until";
    public static final String LAST_ERP_SYNC_STATUS = "pref_erp_last_sync";
    public static final String ERP_CONNECTION_STATUS = "pref_erp_check_connection";

    public static final String DEVELOPER_MODE = "pref_developer_mode";
    public static final String INFO_LOGGING = "pref_is_info_logging_enabled";
    public static final String UPDATE_URL = "pref_update_url";

    /**
     * Bank and contact details each get a key of their own, so every field is stored and read
     * separately.
     */
    public static final String BANK_NAME = "pref_bank_name";
    public static final String IBAN = "pref_iban";
    public static final String BIC = "pref_bic";
    public static final String UID_NUMBER = "pref_uid_number";
    public static final String MAIL_ADDRESS = "pref_mail_address";
    public static final String COMPANY_URL = "pref_company_url";
    public static final String POSTAL_CODE = "pref_address_postal";
    public static final String CITY = "pref_address_city";
    public static final String STREET = "pref_address_street";
    public static final String COUNTRY = "pref_address_country";
    public static final String PHONE = "pref_phone";

    /**
     * Sending reports by mail is switched on and off by its own key, kept apart from the SMTP
     * server, SSL and account keys that follow.
     */
    public static final String SEND_REPORT_MAIL = "pref_enable_automatic_send";
    public static final String SMTP_HOST = "pref_smtp_host";
    public static final String SMTP_PORT = "pref_smtp_port";
    public static final String SMTP_SSL = "pref_use_ssl";
    public static final String SENDER_MAIL = "pref_sender_mail";
    public static final String RECIPIENT_MAIL = "pref_recipient_mail";
    public static final String SENDER_PASSWORD = "pref_sender_password";

    public static final String PROVIDER = "pref_provider";
    public static final String USER_NAME = "pref_user_name";

    /**
     * Private constructor: only the static constants are meant to be used.
     */
    private SettingKeys() {}
}
