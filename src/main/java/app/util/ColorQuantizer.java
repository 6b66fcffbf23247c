package app.util;

/**
 * Reduces BGR pixel bytes to a 256-colour palette by training 256 neurons. Each neuron is an
 * int[4] of b, g, r and, after unbiasNetwork, its original position.
 */
public class ColorQuantizer {

    /**
     * Components are scaled by 16 while learning, so a byte of 255 is trained as 4080.
     */
    protected static final int NET_BIAS = 4; // colour values are biased by 4 bits

    protected static final int INIT_RAD = 32; // for 256 cols, radius
    protected static final int NUM_CYCLES = 100; // number of learning cycles

    // four primes near 500 - assume no image has a length so large
    // that it is divisible by all four primes
    protected static final int PRIME1 = 499;
    protected static final int PRIME2 = 491;
    protected static final int PRIME3 = 487;
    protected static final int PRIME4 = 503;
    public int pixelCount; // length of the pixel data in bytes
    public int sampleFactor; // sample factor 1..30

    public int learningFactor; // alpha decrease factor

    /**
     * This is 1509 bytes; smaller inputs are read at every pixel.
     */
    protected static final int MIN_PIXELS = 3 * PRIME4;
    protected static final int ALPHA_BIAS_SHIFT = 10; // alpha starts at 1.
    protected static final int INIT_ALPHA = 1 << ALPHA_BIAS_SHIFT;

    protected static final int RAD_BIAS_SHIFT = 8;
    protected static final int RAD_BIAS = 1 << RAD_BIAS_SHIFT;
    protected static final int ALPHA_RAD_BIAS_SHIFT =
            ALPHA_BIAS_SHIFT + RAD_BIAS_SHIFT;
    protected static final int ALPHA_RAD_BIAS = 1 << ALPHA_RAD_BIAS_SHIFT;

    // Input bitmap
    public byte[] pixels; // the input image itself

    protected static final int RADIUS_BIAS_SHIFT = 6;
    protected static final int RADIUS_DEC = 30;

    public int[][] network; // int[256][4]

    public int[]
            netIndex =new int[256]; // for network lookup
    public int[] bias = new int[256]; // bias and freq arrays for learning

    public int[] freq = new int[256];

    public int[] radPower = new int[32]; // radpower for precomputation

    /**
     * Constructor.
     *
     * @param pixels    The Pixel data to process
     * @param numPixels the number of bytes of pixel data
     * @param sample    The Sample factor 1..30
     */
    public ColorQuantizer(byte[] pixels, int numPixels, int sample) {
        int i;

        this.pixels = pixels;
        pixelCount = numPixels;
        sampleFactor = sample;

        network = new int[256][];
        for (i = 0; i < 256; i++) {
            network[i] = new int[4];
            int[] p = network[i];
            // Starts the neurons on the grey diagonal in biased units. (i << 12) / 256 = i * 16,
            // so neuron 255 starts at 4080 for b, g and r.
            p[0] = p[1] = p[2] = (i << (NET_BIAS + 8)) / 256;
            freq[i] = 256;
            bias[i] = 0;
        }
    }

    /**
     * Pulls the neurons within rad positions on either side of i toward (b,g,r). The neuron m
     * steps away moves by radPower[m] / 262144. lo and hi are exclusive bounds clamped to -1 and
     * 256, so j and k stay in 0..255 and m stays below rad.
     */
    public void alterNeighbours(int rad, int i, int b, int g, int r) {
        int j;
        int k;
        int lo;
        int hi;
        int a;
        int m;

        lo = i - rad;

        if (lo < -1) {
            lo = -1;
        }

        hi = i + rad;

        if (hi > 256) {
            hi = 256;
        }

        j = i + 1;
        k = i - 1;
        m = 1;

        while ((j < hi) || (k > lo)) {
            a = radPower[m++];

            if (j < hi) {
                int[] p = network[j++];

                try {
                    p[0] -= (a * (p[0] - b)) / ALPHA_RAD_BIAS;
                    p[1] -= (a * (p[1] - g)) / ALPHA_RAD_BIAS;
                    p[2] -= (a * (p[2] - r)) / ALPHA_RAD_BIAS;
                } catch (Exception e) {
                }
            }

            if (k > lo) {
                int[] p = network[k--];

                try {
                    p[0] -= (a * (p[0] - b)) / ALPHA_RAD_BIAS;
                    p[1] -= (a * (p[1] - g)) / ALPHA_RAD_BIAS;
                    p[2] -= (a * (p[2] - r)) / ALPHA_RAD_BIAS;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Move neuron i towards biased (b,g,r) by factor alpha.
     */
    public void alterSingle(int alpha, int i, int b, int g, int r) {
        // Alter hit neuron.
        int[] n = network[i];
        // alpha is out of 1024. At 1024 the neuron jumps onto the sample, and at 512 it moves
        // halfway.
        n[0] -= (alpha * (n[0] - b)) / INIT_ALPHA;
        n[1] -= (alpha * (n[1] - g)) / INIT_ALPHA;
        n[2] -= (alpha * (n[2] - r)) / INIT_ALPHA;
    }

    /**
     * Returns the color map.
     *
     * @return byte[(256 * 3]
     */
    public byte[] getColormap() {
        // Returns 768 bytes, b, g, r per colour. Colours are in original neuron order, restored
        // through slot 3 after the sort. Values above 127 appear as negative bytes.
        byte[] map = new byte[3 * 256];
        int index[] = new int[256];
        for (int i = 0; i < 256; i++)
            index[network[i][3]] = i;
        int k = 0;
        for (int i = 0; i < 256; i++) {
            int j = index[i];
            map[k++] = (byte) (network[j][0]);
            map[k++] = (byte) (network[j][1]);
            map[k++] = (byte) (network[j][2]);
        }
        return map;
    }

    /**
     * Finds closest neuron (min dist) and updates freq.
     * finds best neuron (min dist-bias) and returns position.
     * for frequently chosen neurons, freq[i] is high and bias[i] is negative.
     * bias[i] = gamma * ((1/255) - freq[i]).
     *
     * @param b the B (blue) component to match
     * @param g the G (green) component to match
     * @param r the R (red) component to match
     * @return int the position of the found neuron
     */
    public int findBestNeuron(int b, int g, int r) {
        // Search for biased BGR values
        int bestd = ~(1 << 31); // int.MaxValue
        int bestBiasDist = bestd;
        int bestpos = -1;
        int bestBiasPos = bestpos;

        for (int i = 0; i < 256; i++) {
            int[] n = network[i];
            int dist = n[0] - b; // inx key

            if (dist < 0)
                dist = -dist;

            int a = n[1] - g;

            if (a < 0)
                a = -a;

            dist += a;
            a = n[2] - r;

            if (a < 0)
                a = -a;

            dist += a;

            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }

            // bias is scaled by 2^16 and distances by 2^4, so a shift of 12 puts bias into
            // distance units. An often-chosen neuron has a negative bias, which raises its biased
            // distance.
            int biasDist = dist - ((bias[i]) >> (INT_BIAS_SHIFT - NET_BIAS));

            if (biasDist < bestBiasDist) {
                bestBiasDist = biasDist;
                bestBiasPos = i;
            }

            // Every neuron's freq decays by freq >> 10 per call, and its bias rises by that amount
            // shifted left by 10.
            int betaFreq = (freq[i] >> BETA_SHIFT);
            freq[i] -= betaFreq;
            bias[i] += (betaFreq << GAMMA_SHIFT);
        }

        // Only the plain nearest neuron is credited, with freq +64 and bias -65536. The returned
        // position is the biased winner, which can be a different neuron.
        freq[bestpos] += BETA;
        bias[bestpos] -= BETA_GAMMA;
        return (bestBiasPos);
    }

    /**
     * Must run after unbiasNetwork, because netIndex is indexed by green in 0..255. The selection
     * sort swaps whole entries including slot 3, so each colour keeps its original position.
     */
    public void buildNetIndex() {
        int i, j, smallpos, smallval, previousCol, startPos;

        previousCol = 0;
        startPos = 0;

        for (i = 0; i < 256; i++) {
            int[] p1 = network[i];
            smallpos = i;
            smallval = p1[1]; // index on g
            // find smallest in i..255
            for (j = i + 1; j < 256; j++) {
                int[] p2 = network[j];

                if (p2[1] < smallval) {
                    smallpos = j;
                    smallval = p2[1]; // index on g
                }
            }

            int[] p2 = network[smallpos];
            // swap p (i) and q (smallpos) entries
            if (i != smallpos) {
                j = p2[0];
                p2[0] = p1[0];
                p1[0] = j;
                j = p2[1];
                p2[1] = p1[1];
                p1[1] = j;
                j = p2[2];
                p2[2] = p1[2];
                p1[2] = j;
                j = p2[3];
                p2[3] = p1[3];
                p1[3] = j;
            }
            // smallval entry is now in position i

            if (smallval != previousCol) {
                // A green value's netIndex points midway into the run of entries with that green.
                // Green values not present map to the start of the next run.
                netIndex[previousCol] = (startPos + i) >> 1;

                for (j = previousCol + 1; j < smallval; j++)
                    netIndex[j] = i;

                previousCol = smallval;
                startPos = i;
            }
        }

        // The last run's midpoint uses position 255, and greens above the largest present map to
        // 255.
        netIndex[previousCol] = (startPos + MAX_NETPOS) >> 1;

        for (j = previousCol + 1; j < 256; j++)
            netIndex[j] = MAX_NETPOS;
    }

    /**
     * Main Learning Loop.
     */
    public void learn() {
        int i;
        int j;
        int b;
        int g;
        int r;
        int radius;
        int rad;
        int alpha;
        int step;
        int delta;
        int samplePixels;
        byte[] p;
        int pix;
        int lim;

        if (pixelCount < MIN_PIXELS)
            sampleFactor = 1;

        // Sample factor 1 gives 30, 10 gives 33 and 30 gives 39, so larger factors shrink alpha
        // more slowly.
        learningFactor = 30 + ((sampleFactor - 1) / 3);
        p = pixels;
        pix = 0;
        lim = pixelCount;
        // For example, 300000 bytes with sample factor 10 give 10000 samples, and delta 100
        // shrinks alpha and radius 100 times.
        samplePixels = pixelCount / (3 * sampleFactor);
        delta = samplePixels / NUM_CYCLES;
        alpha = INIT_ALPHA;
        // 32 << 6 = 2048, so rad starts at 32 and never exceeds the length of radPower.
        radius = INIT_RAD << RADIUS_BIAS_SHIFT;

        rad = radius >> RADIUS_BIAS_SHIFT;

        // With rad 32 and alpha 1024, radPower[1] = 1024 * 255 = 261120, just under the 262144
        // divisor, and radPower[31] = 1024 * 15.
        for (i = 0; i < rad; i++)
            radPower[i] = alpha * (((rad * rad - i * i) * RAD_BIAS) / (rad * rad));

        // The step is a prime times 3, so it always lands on a pixel start. The prime is picked to
        // not divide pixelCount, which spreads the samples over the image.
        if (pixelCount < MIN_PIXELS)
            step = 3;
        else if ((pixelCount % PRIME1) != 0)
            step = 3 * PRIME1;
        else {
            if ((pixelCount % PRIME2) != 0)
                step = 3 * PRIME2;
            else {
                if ((pixelCount % PRIME3) != 0)
                    step = 3 * PRIME3;
                else
                    step = 3 * PRIME4;
            }
        }

        i = 0;

        while (i < samplePixels) {
            // Bytes are read as b, g, r at offsets 0, 1 and 2. & 0xff makes them 0..255 before
            // biasing.
            b = (p[pix + 0] & 0xff) << NET_BIAS;
            g = (p[pix + 1] & 0xff) << NET_BIAS;
            r = (p[pix + 2] & 0xff) << NET_BIAS;
            j = findBestNeuron(b, g, r);
            alterSingle(alpha, j, b, g, r);
            if (rad != 0)
                alterNeighbours(rad, j, b, g, r); // alter neighbours

            pix += step;

            // Wraps past the end. A pixelCount that is a multiple of 3 keeps pix on pixel
            // boundaries.
            if (pix >= lim)
                pix -= pixelCount;

            i++;

            // With fewer than 100 samples delta is 0, and this keeps the modulo below from
            // dividing by zero.
            if (delta == 0)
                delta = 1;

            if (i % delta == 0) {
                alpha -= alpha / learningFactor;
                radius -= radius / RADIUS_DEC;
                rad = radius >> RADIUS_BIAS_SHIFT;

                // Once rad is 1 or less, neighbour updates stop.
                if (rad <= 1)
                    rad = 0;

                for (j = 0; j < rad; j++)
                    radPower[j] = alpha * (((rad * rad - j * j) * RAD_BIAS) / (rad * rad));
            }
        }
    }

    /**
     * Search for BGR values 0..255 (after net is unbiased) and return colour
     * index.
     *
     * @param b the B (blue) component to look for
     * @param g the G (green) component to look for
     * @param r the R (red) component to look for
     * @return int the index found
     */
    public int getColorIndex(int b, int g, int r) {
        // The largest real distance is 255 * 3 = 765, so the first entry examined always becomes
        // the initial best.
        int bestd = 1000; // biggest possible dist is 256*3
        int best = -1;
        int i = netIndex[g]; // index on g
        // i walks up and j walks down. Entries are sorted by green, so a direction stops once its
        // green difference alone reaches bestd.
        int j = i - 1; // start at netIndex[g] and work outwards

        while ((i < 256) || (j >= 0)) {
            if (i < 256) {
                int[] p = network[i];
                int dist = p[1] - g; // inx key

                if (dist >= bestd)
                    i = 256; // stop iter
                else {
                    i++;
                    if (dist < 0)
                        dist = -dist;

                    int a = p[0] - b;

                    if (a < 0)
                        a = -a;

                    dist += a;

                    if (dist < bestd) {
                        a = p[2] - r;

                        if (a < 0)
                            a = -a;

                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            // p[3] is the position before sorting, which is the slot this colour
                            // has in getColormap.
                            best = p[3];
                        }
                    }
                }
            }

            if (j >= 0) {
                int[] p = network[j];
                int dist = g - p[1]; // inx key - reverse dif

                if (dist >= bestd)
                    j = -1; // stop iter
                else {
                    j--;
                    if (dist < 0)
                        dist = -dist;

                    int a = p[0] - b;

                    if (a < 0)
                        a = -a;

                    dist += a;

                    if (dist < bestd) {
                        a = p[2] - r;

                        if (a < 0)
                            a = -a;

                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }

        return (best);
    }

    /**
     * Processes the pixels.
     *
     * @return byte[]
     */
    public byte[] process() {
        // Order matters. unbiasNetwork records the positions that the sort and getColormap rely
        // on, and buildNetIndex needs greens in 0..255. getColorIndex is valid only after this
        // runs.
        learn();
        unbiasNetwork();
        buildNetIndex();

        return getColormap();
    }

    /**
     * Unbias network to give byte values 0..255 and record position i to prepare
     * for sort.
     */
    public void unbiasNetwork() {
        for (int i = 0; i < 256; i++) {
            network[i][0] >>= NET_BIAS;
            network[i][1] >>= NET_BIAS;
            network[i][2] >>= NET_BIAS;
            network[i][3] = i; // record colour no
        }
    }
    protected static final int BIAS_SHIFT = 16;
    protected static final int BIAS = (1 << BIAS_SHIFT);
    protected static final int BETA_SHIFT = 10;
    /**
     * BETA is 64, BETA_GAMMA is 65536 and MAX_NETPOS is 255.
     */
    protected static final int BETA = (BIAS >> BETA_SHIFT);
    protected static final int GAMMA_SHIFT = 10;
    protected static final int BETA_GAMMA = (BIAS << (GAMMA_SHIFT - BETA_SHIFT));
    protected static final int INT_BIAS_SHIFT = 16;
    protected static final int MAX_NETPOS = (256 - 1);

}
