package app.files;

import android.database.AbstractCursor;

import java.util.ArrayList;

/**
 * Cursor over rows of strings. Every typed getter parses the string in the current row.
 */
public class FileListCursor extends AbstractCursor {
    private final ArrayList rows;
    private ArrayList currentRow;
    private final String[] columnNames;

    public FileListCursor(ArrayList list, String[] columns) {
        this.rows = new ArrayList();
        this.currentRow = null;
        // Copies the outer list, so later adds or removes on the caller's list don't change the
        // cursor. The row lists themselves are shared.
        this.rows.addAll(list);
        this.columnNames = columns;
    }

    public String[] getColumnNames() {
        return this.columnNames;
    }

    public int getCount() {
        return this.rows.size();
    }

    public double getDouble(int columnIndex) {
        String value = this.getString(columnIndex);
        // -10101 is returned when the value is missing or does not parse. The same rule applies to
        // every numeric getter below.
        double result = -10101.0D;
        if (value != null) {
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public float getFloat(int columnIndex) {
        String value = this.getString(columnIndex);
        float result = -10101.0F;
        if (value != null) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public int getInt(int columnIndex) {
        String value = this.getString(columnIndex);
        int result = -10101;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public long getLong(int columnIndex) {
        String value = this.getString(columnIndex);
        long result = -10101L;
        if (value != null) {
            try {
                result = Long.parseLong(value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public short getShort(int columnIndex) {
        String value = this.getString(columnIndex);
        short result = -10101;
        if (value != null) {
            try {
                result = Short.parseShort(value);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public String getString(int columnIndex) {
        // Returns null when there is no current row or the column is out of range. It never
        // throws.
        return this.currentRow != null && columnIndex >= 0 && columnIndex < this.currentRow.size() ? (String) this.currentRow.get(columnIndex) : null;
    }

    public boolean isNull(int columnIndex) {
        return this.getString(columnIndex) == null;
    }

    public boolean onMove(int oldPosition, int newPosition) {
        // Any position outside 0..count-1 clears the current row, so getters return null or -10101
        // until a valid move.
        if (newPosition >= 0 && newPosition < this.getCount()) {
            this.currentRow = (ArrayList) this.rows.get(newPosition);
            return super.onMove(oldPosition, newPosition);
        } else {
            this.currentRow = null;
            return false;
        }
    }
}
