/*
 * Stand-in for the pattern lock library's PatternLockView (the library is not served): a 3x3
 * grid of dots that adds each dot the finger passes over to the pattern and reports it to its
 * listeners. View mode WRONG shows the pattern as wrong; clearPattern() clears it.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class PatternLockView extends View {
    public interface PatternViewMode {
        int WRONG = 2;
    }

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = 0;

    /**
     * The library reads its grid size and colours from layout attributes; this stub ignores them
     * and always draws a 3x3 grid in gray, white and red.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Clears the pattern.
     */
    public void clearPattern() {
        pattern.clear();
        viewMode = 0;
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = 0;
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Adds the dot whose centre is within a third of a cell of the point, unless already drawn.
     */
    private void addDotAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        if (dx * dx + dy * dy > radius * radius) {
            return;
        }
        for (Dot dot : pattern) {
            if (dot.getRow() == row && dot.getColumn() == column) {
                return;
            }
        }
        // The library also adds a skipped middle dot, so a jump from (0,0) to (0,2) adds (0,1);
        // this stub adds only the dot under the finger.
        pattern.add(new Dot(row, column));
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 8f;
        int drawnColor = viewMode == PatternViewMode.WRONG ? Color.RED : Color.WHITE;
        paint.setColor(drawnColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine((from.getColumn() + 0.5f) * cellWidth, (from.getRow() + 0.5f) * cellHeight,
                    (to.getColumn() + 0.5f) * cellWidth, (to.getRow() + 0.5f) * cellHeight, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(Color.GRAY);
                for (Dot dot : pattern) {
                    if (dot.getRow() == row && dot.getColumn() == column) {
                        paint.setColor(drawnColor);
                    }
                }
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }

    /**
     * One dot of the grid.
     */
    public static class Dot {
        private final int row;
        private final int column;

        /**
         * In the library a dot comes from Dot.of, which checks the range; this stub's constructor
         * is public and accepts any row or column.
         */
        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
