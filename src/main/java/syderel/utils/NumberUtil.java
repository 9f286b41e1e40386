package syderel.utils;

public final class NumberUtil {
    public static int random( int pMax ) {
    	// Result lies in [0, pMax] for non-negative pMax; for example, pMax 3 gives 0 to 3.
    	return (int) Math.round( Math.random() * pMax );
    }

    // Result lies in [pMin, pMax]
    public static int random( int pMin ,int pMax ) {
    	return pMin + (int) Math.round(    Math.random()*( pMax - pMin)  );
    }

    public static int clamp( int n ,int min ,int max ){
		if (n < min)      { return min; }
		else if (n > max) { return max; }
		return n;
	}
	
    public static int loop( int n ,int max ){
    	return loop( n ,0 ,max );
    }
    
    // Wraps to the opposite bound when n leaves [min, max]
    public static int loop( int n ,int min ,int max ){
		// Jumps to the bound rather than wrapping by modulo, so loop(9, 0, 4) gives 0.
		if (n < min)      { return max; }
		else if (n > max) { return min; }
		return n;
	}
}
