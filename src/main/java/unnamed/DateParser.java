// Writes a date as "yyyy-MM-dd HH:mm:ss" and reads it back (the time may be left out), in the device's time zone.
package unnamed;

import java.util.Calendar;
import java.util.Date;

public class DateParser
{
    /**
     * Order of the numbers in the text; format and parse both rely on it, and indexes 0 to 2 form
     * the date part.
     */
    private static final int[] FIELDS = {
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    };

    public String format(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < FIELDS.length; i++)
        {
            int value = calendar.get(FIELDS[i]);
            if (FIELDS[i] == Calendar.MONTH)
            {
                // Calendar months count from 0, the text from 1.
                value++;
            }
            if (i > 0)
            {
                // Separator before field i: '-' inside the date, a space before the hour, ':'
                // inside the time.
                buffer.append(i == 3 ? " " : (i < 3 ? "-" : ":"));
            }
            // Pads to two digits only; the year is written as it comes.
            if (value < 10)
            {
                buffer.append('0');
            }
            buffer.append(value);
        }
        return buffer.toString();
    }

    /** Reads the numbers of the text in the order year, month, day, hour, minute, second. */
    public Date parse(String text)
    {
        int[] values = new int[FIELDS.length];
        int count = 0;
        boolean inNumber = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
            {
                if (!inNumber)
                {
                    count++;
                    inNumber = true;
                    // Numbers past the sixth are ignored. Any non-digit separates numbers, so '/'
                    // or 'T' work as well.
                    if (count > values.length)
                    {
                        break;
                    }
                }
                values[count - 1] = values[count - 1] * 10 + (c - '0');
            }
            else
            {
                inNumber = false;
            }
        }
        // Year, month and day are required; missing time fields stay 0, which gives midnight.
        if (count < 3)
        {
            throw new IllegalArgumentException("Bad date: " + text);
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++)
        {
            calendar.set(FIELDS[i],
                (FIELDS[i] == Calendar.MONTH) ? values[i] - 1 : values[i]);
        }
        // Otherwise the milliseconds of the current time would remain.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
