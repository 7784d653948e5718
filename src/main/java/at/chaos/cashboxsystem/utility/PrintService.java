/*
 * Sends invoices and closing receipts as ESC/POS commands over TCP/IP to the printer whose host
 * and port are stored in AppSettings. A single shared instance holds an application context for
 * reading resources and settings. print lays out each invoice as a logo, a header of company data,
 * the positions, the totals, a date line and a QR code, then cuts the paper; it logs and swallows
 * any failure. printClosing first probes the printer with a timed socket connect and lets its
 * failures reach the caller.
 */
package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.pos.ClosingReceipt;
import at.chaos.cashboxsystem.models.pos.Invoice;
import at.chaos.cashboxsystem.models.pos.InvoicePosition;
import at.chaos.cashboxsystem.settings.AppSettings;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.github.anastaciocintra.escpos.image.BitonalThreshold;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.github.anastaciocintra.escpos.image.GraphicsImageWrapper;
import com.github.anastaciocintra.output.TcpIpOutputStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

public class PrintService {

    public static final String TAG = "PrintService";
    /**
     * Connect timeout for the probe in printClosing; without it an unreachable host could block
     * for the system default.
     */
    private static final int PRINTER_CHECK_TIMEOUT = 3000;  // Timeout in milliseconds (3 seconds)

    private static PrintService instance;
    private Context context;

    // Private constructor
    private PrintService(Context context) {
        // Keeps the application context when there is one, so the shared instance does not hold on
        // to the caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // Static method to get the singleton instance
    public static PrintService getInstance(Context context) {
        // Only the first call's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new PrintService(context);
        }
        return instance;
    }

    /**
     * Looks up a display name in two parallel resource arrays, where the name at index i belongs
     * to the code at index i.
     */
    private String getCountryNameByCode(String countryCode) {
        // Retrieve the array of values
        String[] countryNames = context.getResources().getStringArray(R.array.country_names);
        String[] countryCodes = context.getResources().getStringArray(R.array.country_values);

        // Loop through the array to find the matching country code
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(countryCode)) {
                return countryNames[i];  // Return the corresponding country name
            }
        }

        // Return the code if no matching country was found
        return countryCode != null ? countryCode : "";  // Return empty string if countryCode is null
    }

    public void print(Invoice invoice) {
        print(Collections.singletonList(invoice));
    }

    public void print(List<Invoice> invoices) {
        // Each company field except the postal code gets a trailing newline, so the postal code, a
        // space and the city share one line in the header.
        AppSettings appSettings = AppSettings.of(context);

        // appSettings
        String  printerHost = appSettings.getPrinterHost(),
                companyName = appSettings.getUserName() + '\n',
                companyPhone = appSettings.getPhone() + '\n',
                companyMail = appSettings.getMailAddress() + '\n',
                companyStreet = appSettings.getStreet() + '\n',
                companyCity = appSettings.getCity() + '\n',
                companyPostalCode = appSettings.getPostalCode(),
                companyCountry = getCountryNameByCode(appSettings.getCountryCode()) + '\n',
                companyHomepage = appSettings.getCompanyUrl() + '\n';

        // Flat-rate mode comes from the application-wide flag, not from AppSettings; it drops the
        // invoice UID and the tax block from every invoice.
        boolean isFlatRate = ApplicationContext.Application.isFlatRateModeEnabled();

        boolean  showName  = appSettings.isShowNameOnInvoice(),
                 showPhone = appSettings.isShowPhoneOnInvoice(),
                 showMail  = appSettings.isShowMailOnInvoice();

        // One connection carries all invoices; try-with-resources closes it even when writing
        // fails midway.
        try (TcpIpOutputStream outputStream = new TcpIpOutputStream(printerHost, appSettings.getPrinterPort())) {
            EscPos escpos = new EscPos(outputStream);
            QRCode qRCode = new QRCode().setSize(7).setJustification(EscPosConst.Justification.Center);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the logo at its stored pixel size, without density scaling, so the printed
            // width does not depend on the device.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo, options);
            GraphicsImageWrapper wrapper = new GraphicsImageWrapper().setJustification(EscPosConst.Justification.Center);
            BitonalThreshold bitonalThreshold = new BitonalThreshold();
            // The bitonal threshold turns the logo into black and white dots; the image is built
            // once and printed on every invoice.
            EscPosImage escposimage = new EscPosImage(new CoffeeImageAndroidImpl(bitmap), bitonalThreshold);
            Style title_style = new Style().setBold(true).setFontSize(Style.FontSize._2, Style.FontSize._1).setJustification(EscPosConst.Justification.Center);
            Style subtitle_style = new Style().setFontSize(Style.FontSize._2, Style.FontSize._1).setJustification(EscPosConst.Justification.Center);

            for (Invoice invoice : invoices) {
                StringBuilder formatted_positions = new StringBuilder();
                for (InvoicePosition position : invoice.getInvoicePositions()) {
                    formatted_positions.append(position.formatForEscPos()).append("\n\n");
                }

                // Each position adds two newlines; this drops the last so the block ends with one.
                // An invoice without positions has no newline to drop.
                if (formatted_positions.length() > 0)
                    formatted_positions.deleteCharAt(formatted_positions.length() - 1); // remove 1 more newline

                // The header is centered: logo, one blank feed, bold double-width title, subtitle,
                // then the company block ending in the invoice separator.
                escpos.setCharacterCodeTable(EscPos.CharacterCodeTable.CP437_USA_Standard_Europe)
                        .write(wrapper, escposimage)
                        .feed(1)
                        .writeLF(title_style, invoice.getInvoiceTitle() + '\n')
                        .writeLF(subtitle_style, invoice.getInvoiceSubtitle() + '\n')
                        .writeLF(new Style().setJustification(EscPosConst.Justification.Center), companyStreet + companyPostalCode + " " + companyCity + companyCountry + companyHomepage + (isFlatRate ? "" : '\n' + invoice.getInvoiceUid()) + '\n' + (showName ? companyName : "") + (showPhone ? companyPhone : "") + (showMail ? companyMail : "") + invoice.getSeparator() + '\n');

                // The note block with its own separator appears only for a non-empty note; a null
                // note throws here, which ends printing and is logged below.
                if (!invoice.getNote().isEmpty()) {
                    escpos.writeLF(new Style().setBold(true).setJustification(EscPosConst.Justification.Center), invoice.getNote()).writeLF(invoice.getSeparator() + '\n');
                }

                // Body and footer: positions, separator, double-width total, tax block (an empty
                // string in flat-rate mode), separator, centered thanks, date and invoice number,
                // the QR code of the invoice URL, six feeds, then a full cut so each invoice
                // leaves as its own slip.
                escpos.writeLF(new Style(), formatted_positions.toString())
                        .writeLF(invoice.getSeparator())
                        .writeLF(new Style().setBold(true).setFontSize(Style.FontSize._2, Style.FontSize._1), invoice.getPosFormattedSumTotal())
                        .feed(1)
                        .write(new Style().setBold(true).setFontSize(Style.FontSize._1, Style.FontSize._1), isFlatRate ? "" : invoice.getPosFormattedTax())
                        .feed(1)
                        .writeLF(invoice.getSeparator())
                        .feed(1)
                        .writeLF(new Style().setJustification(EscPosConst.Justification.Center).setBold(true).setFontSize(Style.FontSize._2, Style.FontSize._1), "Vielen Dank!")
                        .feed(1)
                        .write(invoice.getPosFormattedDatePlusInvoiceNumber())
                        .feed(2)
                        .write(qRCode, invoice.getQrCodeUrl())
                        .feed(6)
                        .cut(EscPos.CutMode.FULL);
            }

            escpos.close();
        } catch (Exception exception) {
            // Any exception, such as a refused connection, is only logged; print returns normally
            // and callers get no signal.
            Logger.logException(exception, "print", PrintService.TAG);
        }
    }

    /**
     * Prints a closing receipt (Abschlussbeleg) to the configured printer.
     * Uses the same TCP/IP + ESC/POS stack as print(): host and port from AppSettings.
     * Connection is checked with a 3 second timeout before any document is sent.
     *
     * @param receipt the closing receipt data
     * @throws IOException if the connection fails, times out, or writing fails
     */
    public void printClosing(ClosingReceipt receipt) throws IOException {
        AppSettings appSettings = AppSettings.of(context);

        // Probe connection: a host that does not accept within 3000 ms throws here, before any
        // ESC/POS data is built, and the probe socket is closed right away.
        try (Socket socket = new Socket()) {
            socket.connect(
                    new InetSocketAddress(appSettings.getPrinterHost(), appSettings.getPrinterPort()),
                    PRINTER_CHECK_TIMEOUT
            );
        }

        // Opens a second connection for the actual document; nothing here catches, so write
        // failures propagate to the caller.
        try (TcpIpOutputStream outputStream = new TcpIpOutputStream(
                appSettings.getPrinterHost(),
                appSettings.getPrinterPort())) {

            EscPos escpos = new EscPos(outputStream);
            Style style = new Style()
                    .setJustification(EscPosConst.Justification.Center);
            Style title_style = new Style()
                    .setBold(true)
                    .setFontSize(Style.FontSize._2, Style.FontSize._1)
                    .setJustification(EscPosConst.Justification.Center);

            // Header: centered bold double-width company title, centered subtitle, then the
            // receipt title framed by single feeds.
            escpos.setCharacterCodeTable(EscPos.CharacterCodeTable.CP437_USA_Standard_Europe)
                    .writeLF(title_style, receipt.getCompanyTitle())
                    .writeLF(style, receipt.getCompanySubtitle())
                    .feed(1)
                    .writeLF(title_style, receipt.getTitle())
                    .feed(1);

            // Each prepared line is written as-is with a line feed, in the default style.
            for (String line : receipt.getLines()) {
                escpos.writeLF(line);
            }

            // Footer: bold double-width total, separator, creation time, six feeds, then a full
            // cut.
            escpos.writeLF(
                            new Style().setBold(true).setFontSize(Style.FontSize._2, Style.FontSize._1),
                            receipt.getTotal()
                    )
                    .writeLF(ClosingReceipt.separator())
                    .feed(1)
                    .writeLF(receipt.getCreatedAt())
                    .feed(6)
                    .cut(EscPos.CutMode.FULL);

            escpos.close();
        }
    }
}
