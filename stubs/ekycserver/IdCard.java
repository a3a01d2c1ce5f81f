// Stand-in for the eKYC service's server: the combined ID card result. What only an OCR engine could read is plain
// sample text; the national id (and what it encodes: birth date, age, gender, birth governorate), the serial number and
// the dates are derived from the uploaded images, confidences from their contrast, validity from validate_data.
package ekycserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;

final class IdCard {
    /** Birth governorate code, English name, Arabic name. */
    private static final String[][] GOVERNORATES = {
            {"01", "Cairo", "\u0627\u0644\u0642\u0627\u0647\u0631\u0629"},
            {"02", "Alexandria", "\u0627\u0644\u0625\u0633\u0643\u0646\u062f\u0631\u064a\u0629"},
            {"12", "Dakahlia", "\u0627\u0644\u062f\u0642\u0647\u0644\u064a\u0629"},
            {"21", "Giza", "\u0627\u0644\u062c\u064a\u0632\u0629"}};
    /** Sample text, English then Arabic. */
    private static final String[] MALE = {"Male", "\u0630\u0643\u0631"}, FEMALE = {"Female", "\u0623\u0646\u062b\u0649"},
            AHMED = {"Ahmed", "\u0623\u062d\u0645\u062f"}, MONA = {"Mona", "\u0645\u0646\u0649"},
            FAMILY = {"Mohamed Ali", "\u0645\u062d\u0645\u062f \u0639\u0644\u064a"},
            RELIGION = {"Muslim", "\u0645\u0633\u0644\u0645"}, SINGLE = {"Single", "\u0623\u0639\u0632\u0628"},
            STREET = {"12 Tahrir Street", "12 \u0634\u0627\u0631\u0639 \u0627\u0644\u062a\u062d\u0631\u064a\u0631"},
            POLICE = {"Qasr El Nil", "\u0642\u0635\u0631 \u0627\u0644\u0646\u064a\u0644"},
            PROFESSION = {"Engineer", "\u0645\u0647\u0646\u062f\u0633"};
    private static final int[] WEIGHTS = {2, 7, 6, 5, 4, 3, 2, 7, 6, 5, 4, 3, 2};

    private IdCard() {
    }

    static JsonObject read(byte[] front, BufferedImage frontImage, byte[] back, BufferedImage backImage,
                           boolean validate, String language, LocalDate today) {
        int l = "ar".equals(language) ? 1 : 0;
        int[] h = sha256(front, back), s = sha256(back);
        LocalDate birth = LocalDate.of(1950 + h[0] % 56, 1 + h[1] % 12, 1 + h[2] % 28);
        String[] governorate = GOVERNORATES[h[3] % GOVERNORATES.length];
        boolean male = h[4] % 2 == 1;
        String nid = (birth.getYear() < 2000 ? "2" : "3")
                + String.format("%02d%02d%02d", birth.getYear() % 100, birth.getMonthValue(), birth.getDayOfMonth())
                + governorate[0] + String.format("%03d", (h[5] << 8 | h[6]) % 1000) + ((h[7] % 5) * 2 + (male ? 1 : 0));
        int sum = 0;
        for (int i = 0; i < 13; i++) sum += (nid.charAt(i) - '0') * WEIGHTS[i];
        nid += (11 - sum % 11) % 10;
        LocalDate release = today.minusDays((h[8] << 8 | h[9]) % (9 * 365));
        if (release.isBefore(birth.plusYears(16))) release = birth.plusYears(16);
        LocalDate expiry = release.plusYears(7);
        double frontConfidence = Images.confidence(frontImage), backConfidence = Images.confidence(backImage);
        boolean frontValid = validate && frontConfidence >= 0.3, backValid = validate && backConfidence >= 0.3;

        JsonObject r = new JsonObject();
        String first = (male ? AHMED : MONA)[l];
        r.addProperty("first_name", first);
        r.addProperty("full_name", first + " " + FAMILY[l]);
        r.addProperty("religion", RELIGION[l]);
        r.addProperty("gender", (male ? MALE : FEMALE)[l]);
        r.addProperty("date_of_birth", birth.toString());
        r.addProperty("age", String.valueOf(Period.between(birth, today).getYears()));
        r.addProperty("marital_status", SINGLE[l]);
        r.addProperty("husband_name", "");
        r.addProperty("street", STREET[l]);
        r.addProperty("police_station", POLICE[l]);
        r.addProperty("governorate", GOVERNORATES[0][1 + l]);
        r.addProperty("birth_governorate", governorate[1 + l]);
        r.addProperty("profession", PROFESSION[l]);
        r.addProperty("release_date", release.toString());
        r.addProperty("expiry_date", expiry.toString());
        r.addProperty("expired", expiry.isBefore(today));
        r.addProperty("front_nid", nid);
        r.addProperty("back_nid", nid);
        r.addProperty("serial_number", "" + (char) ('A' + s[0] % 26) + (char) ('A' + s[1] % 26)
                + String.format("%07d", (s[2] << 16 | s[3] << 8 | s[4]) % 10_000_000));
        r.addProperty("front_confidence", frontConfidence);
        r.addProperty("back_confidence", backConfidence);
        r.addProperty("front_data_validity", frontValid);
        r.addProperty("back_data_validity", backValid);
        r.addProperty("is_root_of_trust_compatible", frontValid && backValid);
        return r;
    }

    private static int[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) digest.update(part);
            byte[] bytes = digest.digest();
            int[] unsigned = new int[bytes.length];
            for (int i = 0; i < bytes.length; i++) unsigned[i] = bytes[i] & 0xff;
            return unsigned;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
