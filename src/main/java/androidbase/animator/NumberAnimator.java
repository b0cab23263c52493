/*
 * Animates a number in a TextView by showing a run of random values and then the target text.
 * start clamps the duration, turns it into a step count at 50 ms per step, and launches a
 * NumberCountThread. That thread builds each intermediate string and posts it as a Message to a
 * NumberCountHandler created on the caller's thread; the handler formats the value through
 * NumberPattern and sets the text. The TextView's tag under TAG_KEY holds the running thread. A
 * new start interrupts the old thread, and the handler drops any message whose thread is no longer
 * that tag. Message what 0 marks an intermediate value and 1 the final one.
 */
package androidbase.animator;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.pattern.NumberPattern;

import com.bravatix.sv.R;

import java.math.BigInteger;
import java.util.Random;

/**
 * 주어진 숫자에 따라 애니메이션 효과가 적용된 텍스트를 전달
 */
public enum NumberAnimator {
    instance;
    /**
     * One Random shared by every animation thread.
     */
    public static Random RANDOM = new Random();

    /**
     * Resource id used as the View.setTag key, which must be an id from resources.
     */
    public final static int TAG_KEY = R.string.tag_key_animator_number_animator;
    /**
     * Each posted message waits this long first, so the step count is the duration divided by 50.
     */
    public final static long CHANGE_TIME_PERIOD = 50;  //변경간 delay

    /**
     * 150 ms gives 3 intermediate steps.
     */
    public final static long DFT_DURATION = 150;

    private class NumberCountThread extends Thread {
        private final int CHANGE_COUNT;
        private final BigInteger BIG_INTEGER_CHANGE_COUNT;
        private final String START_NUMBER;
        private final String FINAL_NUMBER;
        private final Handler HANDLER;
        private Message message;

        private NumberCountThread(Handler handler, int changeCount, String startNumber, String finalNumber) {
            this.HANDLER = handler;
            this.CHANGE_COUNT = changeCount;
            this.START_NUMBER = startNumber;
            this.FINAL_NUMBER = finalNumber;
            this.BIG_INTEGER_CHANGE_COUNT = new BigInteger(String.valueOf(CHANGE_COUNT));
        }

        @Override
        public void run() {
            try {
                /**
                 * 기본 정보 셋팅
                 */
                String startNumber_prefix, startNumber_suffix, finalNumber_prefix, finalNumber_suffix;

                // Splits into integer part and fraction. The fraction is uppercased so that an
                // exponent like "e-10" matches the "E-" checks below.
                if (START_NUMBER.contains(".")) {
                    startNumber_prefix = START_NUMBER.split("\\.")[0];
                    startNumber_suffix = START_NUMBER.split("\\.")[1].toUpperCase();   //e-10 => E-10
                } else {
                    startNumber_prefix = START_NUMBER;
                    startNumber_suffix = "";
                }
                if (FINAL_NUMBER.contains(".")) {
                    finalNumber_prefix = FINAL_NUMBER.split("\\.")[0];
                    finalNumber_suffix = FINAL_NUMBER.split("\\.")[1].toUpperCase();
                } else {
                    finalNumber_prefix = FINAL_NUMBER;
                    finalNumber_suffix = "";
                }


                int finalNumber_scale;
                if (!"".equals(finalNumber_suffix)) {
                    if (finalNumber_suffix.contains("E-")) {
                        try {
                            // Fraction digits before the exponent plus the exponent value give the
                            // decimal scale, e.g. "1.5e-3" gives suffix "5E-3" and 1 + 3 = 4. If
                            // parsing fails, the scale falls back to the suffix length.
                            finalNumber_scale = finalNumber_suffix.split("E-")[0].length() + Integer.parseInt(finalNumber_suffix.split("E-")[1]);
                        } catch (Exception e) {
                            finalNumber_scale = finalNumber_suffix.length();
                        }
                    } else {
                        finalNumber_scale = finalNumber_suffix.length();
                    }
                } else {
                    finalNumber_scale = 0;
                }

                int startNumber_scale;
                if (!"".equals(startNumber_suffix)) {
                    if (startNumber_suffix.contains("E-")) {
                        try {
                            startNumber_scale = startNumber_suffix.split("E-")[0].length() + Integer.parseInt(startNumber_suffix.split("E-")[1]);
                        } catch (Exception e) {
                            startNumber_scale = startNumber_suffix.length();
                        }
                    } else {
                        startNumber_scale = startNumber_suffix.length();
                    }
                } else {
                    startNumber_scale = 0;
                }

                //콤마' , 제거
                startNumber_prefix = startNumber_prefix.replaceAll(",", "");
                // Commas are removed so BigInteger accepts grouped input such as "1,234". Any
                // other non-digit text makes the parse throw, which is caught below.
                finalNumber_prefix = finalNumber_prefix.replaceAll(",", "");

                /**
                 * 애니메이션 주기 지정
                 */
                BigInteger startNumber_bigInt = new BigInteger(startNumber_prefix);
                // Integer division of the span by the step count. For example, 0 to 1000 in 3
                // steps gives 333. Zero steps makes this throw, which skips straight to the final
                // value.
                BigInteger amount = (new BigInteger(finalNumber_prefix).subtract(startNumber_bigInt)).divide(BIG_INTEGER_CHANGE_COUNT);

                /**
                 * 애니메이션 진행
                 */
                String suffixAppend;
                for (int count = 0; count < CHANGE_COUNT; count++) {

                    //정수 숫자 정보
                    int length_prefix = amount.multiply(new BigInteger(String.valueOf(count + 1))).toString().length();

                    length_prefix = 1 > length_prefix ? 1 : length_prefix - 1;
                    String random_prefix = "";
                    for (int i = 0; i < length_prefix; i++) {
                        // nextInt(9) yields only digits 0 to 8.
                        random_prefix += RANDOM.nextInt(9) * 1;
                    }
                    // An empty draw becomes "0", so the start value is shown unchanged.
                    random_prefix = "".equals(random_prefix) ? "0" : random_prefix;

                    // Each shown integer is the start value plus the random digits, e.g. start 0
                    // with 2 digits shows up to 88.
                    suffixAppend = startNumber_bigInt.add(new BigInteger(random_prefix)).toString();

                    if (0 != startNumber_scale || 0 != finalNumber_scale) {
                        // Fraction digits grow with the step in proportion to the scale
                        // difference, with a minimum of 1. From "0" to "2.00" over 30 steps, step
                        // 1 gives 2*1/30 = 0, raised to 1, and the last step gives 2.
                        int length_suffix = Math.abs(finalNumber_scale - startNumber_scale) * (count + 1) / CHANGE_COUNT;
                        length_suffix = 1 > length_suffix ? 1 : length_suffix;
                        String random_suffix = "";
                        for (int i = 0; i < length_suffix; i++) {
                            random_suffix += RANDOM.nextInt(9) * 1;
                        }
                        random_suffix = "".equals(random_suffix) ? "0" : random_suffix;
                        suffixAppend += "." + random_suffix;
                    }
                    sendMessage(suffixAppend, 0);
                }
            } catch (Exception e) {
                LOG.e(e);
            }
            /**
             * 최종값 매 마지막에 설정
             */
            sendMessage(FINAL_NUMBER, 1);
        }

        private void sendMessage(String message, int what) {
            try {
                // Once the thread is interrupted, sleep throws immediately. The flag is then set
                // again, so every remaining call posts nothing even though the loop keeps
                // computing.
                sleep(NumberAnimator.CHANGE_TIME_PERIOD);
                if (HANDLER != null) {
                    this.message = new Message();
                    this.message.what = what;
                    this.message.obj = message;
                    HANDLER.sendMessage(this.message);
                }
            } catch (InterruptedException ignore) {
                interrupt();
            } catch (Exception e) {
                // On any other failure, this step posts the final value as what 1 directly.
                LOG.e(e);
                if (HANDLER != null) {
                    this.message = new Message();
                    this.message.what = 1;
                    this.message.obj = FINAL_NUMBER;
                    HANDLER.sendMessage(this.message);
                }
            }
        }
    }

    public void startWithDftPattern(TextView textView, String finalNumber) {
        // Passes 3 and "," as the NumberPattern arguments.
        NumberAnimator.this.start(textView, "0", finalNumber, DFT_DURATION, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String startNumber, String finalNumber) {
        NumberAnimator.this.start(textView, startNumber, finalNumber, DFT_DURATION, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String startNumber, String finalNumber, long duration) {
        NumberAnimator.this.start(textView, startNumber, finalNumber, duration, 3, ",");
    }

    public void startWithDftPattern(TextView textView, String finalNumber, long duration) {
        NumberAnimator.this.start(textView, "0", finalNumber, duration, 3, ",");
    }

    public void start(TextView textView, String startNumber, String finalNumber) {
        // Passes 0 and "" as the pattern arguments.
        NumberAnimator.this.start(textView, startNumber, finalNumber, DFT_DURATION, 0, "");
    }

    public void start(TextView textView, String finalNumber) {
        NumberAnimator.this.start(textView, "0", finalNumber, DFT_DURATION, 0, "");
    }

    public void start(TextView textView, String finalNumber, int patternPosition, String patternString) {
        NumberAnimator.this.start(textView, "0", finalNumber, DFT_DURATION, patternPosition, patternString);
    }

    public void start(TextView textView, String finalNumber, long duration) {
        NumberAnimator.this.start(textView, "0", finalNumber, duration, 0, "");
    }

    public void start(TextView textView, String finalNumber, long duration, int patternPosition, String patternString) {
        NumberAnimator.this.start(textView, "0", finalNumber, duration, patternPosition, patternString);
    }

    /**
     * NumberAnimator.instance.start(tv_number, "0", "2.00", 1500, 3, ",");
     *
     * @param textView         : 사용 목적 텍스트 뷰
     * @param startNumber      : 시작값
     * @param finalNumber      : 목적값
     * @param NUMBER_CHANGE_DURATION : 애니메이션시간 설정
     * @param bendPointPosition : 숫자 3자리 마다 자르는 위치 설정
     * @param bendPointString   : 숫자 3자리 마다 사용되는 글자 형식
     */
    public void start(TextView textView, String startNumber, String finalNumber, long NUMBER_CHANGE_DURATION, int bendPointPosition, String bendPointString) {
        if (textView == null || textView.getContext() == null || finalNumber == null) {
            return;
        }
        // An empty target clears the text without starting a thread.
        if ("".equals(finalNumber)){
            textView.setText("");
            return;
        }
        // Interrupts the previous animation on this view. Clearing the tag makes its handler
        // ignore that thread's later messages.
        if (textView.getTag(TAG_KEY) != null) {
            ((Thread) textView.getTag(TAG_KEY)).interrupt();
            textView.setTag(TAG_KEY, null);
        }

        // Durations above 10000 become 10000 and non-positive ones become 1000, e.g. 1500 stays
        // 1500.
        NUMBER_CHANGE_DURATION = 10000L >= NUMBER_CHANGE_DURATION ? (0L >= NUMBER_CHANGE_DURATION ? 1000 : NUMBER_CHANGE_DURATION) : 10000L;
        // Steps are duration/50, e.g. 150 gives 3, 1500 gives 30 and 10000 gives 200. Durations
        // under 50 give 0 steps, so only the final value appears.
        final long CHANGE_COUNT_LONG = 0L > (NUMBER_CHANGE_DURATION / CHANGE_TIME_PERIOD) ? 1 : NUMBER_CHANGE_DURATION / CHANGE_TIME_PERIOD;
        final int CHANGE_COUNT = 0L > CHANGE_COUNT_LONG ? 1 : (int) CHANGE_COUNT_LONG;
        // The Handler binds to the calling thread's Looper, so start must run where setText is
        // allowed, such as the UI thread.
        final Handler HANDLER = new NumberCountHandler(textView, finalNumber, bendPointPosition, bendPointString);
        Thread thread = new NumberCountThread(HANDLER, CHANGE_COUNT, startNumber, finalNumber);
        // The tag is set before the thread starts, so the handler's ownership check already passes
        // for the first message.
        textView.setTag(TAG_KEY, thread);
        thread.start();
    }

    private class NumberCountHandler extends Handler {
        private final TextView TEXTVIEW;
        private final String FINAL_NUMBER;
        private final int PATTERN_POSITION;
        private final String PATTERN_STRING;

        private NumberCountHandler(TextView textView, String finalNumber, int bendPointPosition, String bendPointString) {
            this.TEXTVIEW = textView;
            this.FINAL_NUMBER = finalNumber;
            this.PATTERN_POSITION = bendPointPosition;
            this.PATTERN_STRING = bendPointString;
        }

        @Override
        public void handleMessage(Message msg) { // handle message

            if (msg == null || msg.obj == null) {
                return;
            }
            if (TEXTVIEW == null || TEXTVIEW.getContext() == null || FINAL_NUMBER == null) {
                return;
            }
            Object current = TEXTVIEW.getTag(TAG_KEY);
            // Drops messages from a thread that was replaced or already finished on this view.
            if (!(current instanceof NumberCountThread) || ((NumberCountThread) current).HANDLER != this) {
                return;
            }
            // Intermediate values are formatted with the pattern arguments.
            String postValue = NumberPattern.getPatternedNumber((String) (msg.obj), PATTERN_STRING, PATTERN_POSITION);
            TEXTVIEW.setText(postValue);

            // what 1 = 최종값
            if (1 == msg.what) {
                // The final text is the target string exactly as passed, overriding the formatted
                // value set just above.
                TEXTVIEW.setText(FINAL_NUMBER);
                // Clearing the tag marks the view as having no running animation.
                TEXTVIEW.setTag(TAG_KEY, null);
            }
        }
    }
}
