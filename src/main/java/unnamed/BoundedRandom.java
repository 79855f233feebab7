/*
 * Draws a uniform int in [0, bound): power-of-two bounds scale 31 random bits by
 * multiply-and-shift, other bounds reject draws from the incomplete top range of remainders.
 */
package unnamed;

import java.util.Random;

public final class BoundedRandom extends Random {
    /**
     * 取无偏差[0, n)区间的随机数
     */
    public final int nextBounded(int bound) {
		// 2^31 - 1为java中最大integer
		// n为2的整数次幂时
		if((bound & -bound) == bound)
			return (int)((bound * (long)next(31)) >> 31);
		// n取余时余值有偏差
		int bits;
		int val;
		do{
			bits = next(31);
			val = bits % bound;
		} while(bits - val + (bound - 1) < 0);
		return val;
    }
}
