/*
 * Checks two data rules without the phone. The MD5 helper must match the standard test vectors.
 * The bet tables in /6_5.txt and /6_6.txt must be coverings: for each count of chosen reds, each
 * bet must be six distinct indexes in range and the line must hold the expected number of bets.
 * Every subset of the drawn size must also share at least the required hits with some bet.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataRulesTest {
    @Test
    public void md5MatchesRfc1321Vectors() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", IconUtil.md5(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", IconUtil.md5("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IconUtil.md5("abc"));
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", IconUtil.md5("message digest"));
        assertEquals("c3fcd3d76192e4007dfb496cca67e13b", IconUtil.md5("abcdefghijklmnopqrstuvwxyz"));
        assertEquals("d174ab98d277d9f5a5611c2c9f419d9f", IconUtil.md5("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                IconUtil.md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    // the bets of each line "n:i1,i2,..." of the resource file, six 1-based indexes a bet
    private static Map<Integer, List<int[]>> bets(String file) throws Exception {
        Map<Integer, List<int[]>> lines = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(DataRulesTest.class.getResourceAsStream(file), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // Everything after the colon is one flat list of indexes, cut into bets six at a time.
            String[] indexes = line.substring(line.indexOf(':') + 1).split(",");
            List<int[]> list = new ArrayList<>();
            for (int i = 0; i < indexes.length; i += 6) {
                int[] bet = new int[6];
                for (int j = 0; j < 6; j++) {
                    bet[j] = Integer.parseInt(indexes[i + j]);
                }
                list.add(bet);
            }
            lines.put(Integer.parseInt(line.substring(0, line.indexOf(':'))), list);
        }
        return lines;
    }

    // how many `size` of the n chosen reds share fewer than `hits` with every bet of the line
    private static int uncovered(List<int[]> line, int n, int size, int hits) {
        int uncovered = 0;
        // Each int from 0 to 2^n - 1 is a subset of the n reds, with bit k meaning red k + 1, and
        // only those with size bits set are checked. For n = 9 and size 5, it tries 512 masks and
        // keeps 126.
        for (int draw = 0; draw < 1 << n; draw++) {
            if (Integer.bitCount(draw) != size) {
                continue;
            }
            boolean covered = false;
            for (int[] bet : line) {
                int mask = 0;
                for (int index : bet) {
                    assertTrue(index >= 1 && index <= n);
                    mask |= 1 << (index - 1);
                }
                assertEquals(6, Integer.bitCount(mask));
                // One bet sharing at least hits bits with the draw is enough to cover it.
                covered |= Integer.bitCount(mask & draw) >= hits;
            }
            uncovered += covered ? 0 : 1;
        }
        return uncovered;
    }

    @Test
    public void rotationMatricesAreCoveringsWithTheBetCounts() throws Exception {
        Map<Integer, List<int[]>> fiveOfFive = bets("/6_5.txt");
        int[][] counts = {{7, 6}, {8, 12}, {9, 30}};
        for (int[] count : counts) {
            assertEquals(count[1], fiveOfFive.get(count[0]).size());
            // For 7, 8 and 9 reds, any five drawn from the chosen ones must all fall in one bet.
            assertEquals(0, uncovered(fiveOfFive.get(count[0]), count[0], 5, 5));
        }
        Map<Integer, List<int[]>> fiveOfSix = bets("/6_6.txt");
        counts = new int[][] {{7, 1}, {8, 4}, {9, 7}, {10, 14}, {11, 22}, {12, 38}};
        for (int[] count : counts) {
            assertEquals(count[1], fiveOfSix.get(count[0]).size());
            // Here six of the chosen reds are drawn and five of them must fall in one bet.
            assertEquals(0, uncovered(fiveOfSix.get(count[0]), count[0], 6, 5));
        }
    }
}
