/*
 * Stand-in for the plan files of the app's own backend: the network plans ("maps" of a network)
 * and the lines' plans ("mapurl" of a line), which the real service keeps on a file server. The
 * stand-in backend serves them itself under /plans/: for a file name that a plan address of the
 * data set ends with, a one-page PDF that shows the plan's name. Not the real plans.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Plans {

    private final JsonNode data;

    Plans(JsonNode data) {
        this.data = data;
    }

    /** The PDF of the plan whose address ends with plans/ and the file name, or null when none does. */
    byte[] pdf(String file) {
        String ending = "plans/" + file;
        for (JsonNode network : data.path("networks")) {
            for (JsonNode map : network.path("maps")) {
                if (map.path("url").asText().endsWith(ending)) {
                    return page(map.path("name").asText());
                }
            }
        }
        for (JsonNode line : data.path("lines")) {
            if (line.path("mapurl").asText().endsWith(ending)) {
                return page(line.path("sname").asText() + " " + line.path("lname").asText());
            }
        }
        return null;
    }

    /** A one-page PDF that shows the title. */
    private static byte[] page(String title) {
        String text = "BT /F1 24 Tf 72 760 Td (" + title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
