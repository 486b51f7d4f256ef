package app.expression;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class TextUtils2 {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    public static final String[] WEEKDAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    public static void appendText(String text, ArrayList<Token> tokens) {
        if (!tokens.isEmpty() && ((Token)tokens.get(tokens.size() - 1)).delimiter == '\0') {
            ((Token)tokens.get(tokens.size() - 1)).buffer.append(text);
            return;
        } else {
            Token token = new Token('\u0000', 0);
            token.buffer.append(text);
            tokens.add(token);
            return;
        }
    }

    public static double evaluateExpression(char[] expression) {
        if (expression != null && expression.length != 0) {
            double[] values = new double[expression.length / 2 + 1];
            char[] operators = new char[expression.length / 2 + 1];
            StringBuilder number = new StringBuilder(5);
            StringBuilder unit = new StringBuilder(5);
            int pos = 0;
            int valueCount = 0;
            // true right after a bracketed group, whose value is already stored
            boolean afterGroup = false;
            int operatorCount = 0;
            boolean hasProduct = false;

            while (pos < expression.length) {
                char c = expression[pos];
                if (c == ' ' || c == '}') {
                    pos++;
                } else if (c == 'p' || c == 't' || c == 'x') {
                    unit.append(c);
                    pos++;
                } else if (c == '%' || c == '*' || c == '/') {
                    if (pos == 0) {
                        throw new IllegalArgumentException();
                    }

                    if (!afterGroup) {
                        if (unit.length() == 0) {
                            values[valueCount] = Double.parseDouble(number.toString());
                            valueCount++;
                        } else {
                            if (unit.length() != 2) {
                                throw new IllegalArgumentException("不合法的单位");
                            }

                            switch (unit.toString()) {
                                case "pt":
                                case "px":
                                    values[valueCount] = Double.parseDouble(number.toString()) * 1.0D;
                                    valueCount++;
                                    break;
                                default:
                                    throw new IllegalArgumentException("不合法的单位");
                            }
                            unit.setLength(0);
                        }

                        number.setLength(0);
                    }

                    operators[operatorCount] = c;
                    operatorCount++;
                    pos++;
                    hasProduct = true;
                    afterGroup = false;
                } else if (c == '(') {
                    char[] inner = new char[expression.length];
                    pos++;
                    boolean closed = false;
                    int innerLength = 0;
                    int depth = 1;

                    for (; pos < expression.length && !closed; pos++) {
                        char ch = expression[pos];
                        if (ch == '(') {
                            depth++;
                        } else if (ch == ')') {
                            if (--depth == 0) {
                                values[valueCount] = evaluateExpression(Arrays.copyOf(inner, innerLength));
                                closed = true;
                                valueCount++;
                                continue;
                            }
                        }

                        inner[innerLength] = ch;
                        innerLength++;
                    }

                    afterGroup = true;
                } else if (c == ')') {
                    pos++;
                    afterGroup = true;
                } else if (c == '{') {
                    char[] name = new char[expression.length];
                    pos++;
                    int nameLength = 0;

                    while (pos < expression.length) {
                        char ch = expression[pos];
                        if (ch == '}') {
                            // a {name} placeholder ends in a NullPointerException
                            new String(name, 0, nameLength);
                            throw new NullPointerException();
                        }

                        name[nameLength] = ch;
                        pos++;
                        nameLength++;
                    }

                    afterGroup = true;
                } else if (c == '+' || c == '-') {
                    // a leading sign belongs to the number, otherwise it is an operator
                    if (pos != 0 && (number.length() != 0 || unit.length() != 0 || afterGroup)) {
                        if (!afterGroup) {
                            if (unit.length() == 0) {
                                values[valueCount] = Double.parseDouble(number.toString());
                                valueCount++;
                            } else {
                                if (unit.length() != 2) {
                                    throw new IllegalArgumentException("不合法的单位");
                                }

                                switch (unit.toString()) {
                                    case "pt":
                                    case "px":
                                        values[valueCount] = Double.parseDouble(number.toString()) * 1.0D;
                                        valueCount++;
                                        break;
                                    default:
                                        throw new IllegalArgumentException("不合法的单位");
                                }
                                unit.setLength(0);
                            }

                            number.setLength(0);
                        }

                        operators[operatorCount] = c;
                        operatorCount++;
                    } else {
                        number.append(c);
                    }

                    pos++;
                    afterGroup = false;
                } else if (c == '.' || (c >= '0' && c <= '9')) {
                    number.append(c);
                    pos++;
                    afterGroup = false;
                } else {
                    if (!TemplateUtil.isWhitespace(c)) {
                        throw new IllegalArgumentException();
                    }
                    pos++;
                }
            }

            if (number.length() > 0) {
                if (unit.length() == 0) {
                    values[valueCount] = Double.parseDouble(number.toString());
                    ++valueCount;
                } else {
                    if (unit.length() != 2) {
                        throw new IllegalArgumentException("不合法的单位");
                    }

                    switch (unit.toString()) {
                        case "pt":
                        case "px":
                            values[valueCount] = Double.parseDouble(number.toString()) * 1.0D;
                            ++valueCount;
                            break;
                        default:
                            throw new IllegalArgumentException("不合法的单位");
                    }
                }
            }

            if (valueCount != operatorCount + 1) {
                throw new IllegalArgumentException("算式不完整");
            } else if (valueCount == 1) {
                return values[0];
            } else {
                // '*', '/' and '%' are applied first, leaving only sums
                if (hasProduct) {
                    double[] sums = new double[expression.length / 2 + 1];
                    char[] sumOperators = new char[expression.length / 2 + 1];
                    double current = values[0];
                    int sumCount = 0;
                    int sumOperatorCount = 0;

                    for (int k = 0; k < operatorCount; k++) {
                        switch (operators[k]) {
                            case '%':
                                current %= values[k + 1];
                                break;
                            case '*':
                                current *= values[k + 1];
                                break;
                            case '+':
                            case '-':
                                sums[sumCount] = current;
                                sumOperators[sumOperatorCount] = operators[k];
                                current = values[k + 1];
                                ++sumOperatorCount;
                                ++sumCount;
                                break;
                            case '/':
                                current /= values[k + 1];
                                break;
                            default:
                                break;
                        }
                    }

                    sums[sumCount] = current;
                    if (sumCount + 1 == 1) {
                        return sums[0];
                    }

                    operators = sumOperators;
                    values = sums;
                    operatorCount = sumOperatorCount;
                }

                double result = values[0];

                for (int k = 0; k < operatorCount; ++k) {
                    switch (operators[k]) {
                        case '+':
                            result += values[k + 1];
                            break;
                        case '-':
                            result -= values[k + 1];
                            break;
                        default:
                    }
                }

                return result;
            }
        } else {
            return 0.0D;
        }
    }

    public static boolean hasUnquotedS(String pattern) {
        boolean inSingle = false;

        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);

            if (c == '\'') {
                // '' 在 S 时不影响结果，这里简单翻转即可
                inSingle = !inSingle;
                continue;
            }

            if (c == 'S' && !inSingle) {
                return true;
            }
        }

        return false;
    }

    public static Boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String md5Hex(String input) {
        try {
            byte[] data = input.getBytes(StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] hash = digest.digest();

            // 将字节转换为十六进制字符串
            char[] hexChars = new char[hash.length * 2];
            int idx = 0;
            for (int i = 0; i < hash.length; i++) {
                int v = hash[i] & 0xFF;
                hexChars[idx++] = HEX_DIGITS[v >>> 4 & 0xF];
                hexChars[idx++] = HEX_DIGITS[v & 0xF];
            }
            return new String(hexChars).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
