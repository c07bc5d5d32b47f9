/*
 * Loads a race track's 3D model and binary data file, derives per-segment geometry from three
 * closed polylines of (x, y) points, and renders only the track pieces near the car. loadTrack
 * sets trackGroup before readTrackFile runs. readTrackFile parses the file in a fixed order,
 * builds segment vectors, angles, lengths and spacings, and then binds the model's piece nodes.
 * advance, retreat and findNearestPiece share currentIndex and the per-piece boxes to switch
 * pieces and their lap markers on and off. The static getters return per-track tuning values from
 * five-entry tables indexed by GameConfig.trackIndex.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

class RaceTrack
{
    /**
     * Root of the loaded track model; readGrid and bindPieces search it, and loadTrack adds it to
     * the world.
     */
    private Group trackGroup;
    /**
     * Half-width of the dead band used by classifySide; loadTrack sets it to 0.5.
     */
    private float threshold;
    /**
     * Number of points in each polyline and also the number of segments, because the last segment
     * joins the last point back to the first.
     */
    private int segmentCount;
    private float[] innerLine;
    private float[] centerLine;
    private float[] outerLine;
    /**
     * Number of piece boxes; it is read from the file and then replaced by the child count of the
     * pieces group in bindPieces, so the two counts must match.
     */
    private int sampleCount;
    private Node[] pieceNodes;
    private Node[] lapNodes;
    private Node finishNode;
    private Node exitNode;
    /**
     * Axis-aligned boxes in the (x, y) plane, where row i holds the minimum or maximum corner of
     * piece i.
     */
    private float[][] minCorners;
    private float[][] maxCorners;
    /**
     * Start-grid slots: four (x, y, z) translations and four angles, taken from the file or, when
     * the model has grid groups, from the model.
     */
    private float[][] gridTranslations = new float[4][3];
    private float[] gridAngles = new float[4];
    /**
     * Piece the car is currently in; advance, retreat and findNearestPiece move it.
     */
    private int currentIndex;
    /**
     * Fifty rows of three ints, filled completely from the file whatever markerCount holds.
     */
    protected int[][] pieceTable = new int[50][3];
    protected int markerCount;
    /**
     * One value per segment from the file, scaled by 1/360 on load.
     */
    protected float[] trackDistances;
    private float[] segmentVectors;
    protected float[] unitDirections;
    private float[] yawAngles;
    private float[] rollAngles;
    protected float[] pitchAngles;
    /**
     * Length of each inner-line segment; cumulativeLengths[i] is the running total up to the end
     * of segment i.
     */
    private float[] segmentLengths;
    private float[] cumulativeLengths;
    protected float totalLength;
    /**
     * Unit direction of each inner-line segment, split into its x and y parts.
     */
    protected float[] tangentX;
    protected float[] tangentY;
    /**
     * Heading of each segment in degrees, kept at or above zero.
     */
    private float[] pieceHeadings;
    /**
     * Change in pitchAngles from the previous segment to each segment.
     */
    private float[] spacings;
    /**
     * Maps a track number to its data file number: tracks 0 and 3 read track0.track, and tracks 2
     * and 4 read track2.track.
     */
    private static int[] trackFileIndex = {
        0, 1, 2, 0, 2
    };
    private static final int[] startSegments = {
        21, 23, 111, 0, 95
    };
    /**
     * Tracks 3 and 4 have a race length of zero.
     */
    public static final float[] raceLengths = {
        934.0163F, 625.04517F, 893.01154F, 0.0F, 0.0F
    };
    public static final int[] trackLayers = {
        0, 1, 1, 2, 2
    };
    private static final int[] trackColors = {
        7566195, 4672798, 8092482, 7041866, 7041866
    };
    private static final int[] trackOffsets = {
        160, 160, 160, 324, 324
    };
    private static final int[] trackFlags = {
        0, 0, 0, 0, 0
    };
    private static final float[] startOffsets = {
        0.3F, 0.3F, 0.3F, 0.3F, -0.2F
    };
    private static final float[] carSpacings = {
        0.4F, 0.4F, 0.4F, 0.4F, 0.5F
    };
    private static final float[] laneOffsets = {
        0.3F, 0.3F, 0.3F, 0.3F, 0.3F
    };
    private static final String[] trackModelNames = {
        "bg1.m3g", "bg1.m3g", "bg1.m3g", "bg4.m3g", "bg4.m3g"
    };
    /**
     * Base speed limits per track for difficulty 0, difficulty 1 and any other difficulty;
     * getSpeedLimit picks one of these tables.
     */
    private static final int[] speedLimitEasy = {
        164000, 110000, 154000, 192000, 243000
    };
    private static final int[] speedLimitMedium = {
        145000, 99000, 135000, 162000, 204000
    };
    private static final int[] speedLimitHard = {
        123000, 100000, 130000, 138000, 185000
    };
    private static Class ownClass;

    /**
     * Every static getter indexes a five-entry table by GameConfig.trackIndex, so that index must
     * be 0 to 4.
     */
    public static String getModelName()
    {
        return trackModelNames[GameConfig.trackIndex];
    }

    public static float getStartOffset()
    {
        return startOffsets[GameConfig.trackIndex];
    }

    public static float getCarSpacing()
    {
        return carSpacings[GameConfig.trackIndex];
    }

    public static float getLaneOffset()
    {
        return laneOffsets[GameConfig.trackIndex];
    }

    public static int getStartSegment()
    {
        return startSegments[GameConfig.trackIndex];
    }

    public static int getTrackFlags()
    {
        return trackFlags[GameConfig.trackIndex];
    }

    public static int getColor()
    {
        return trackColors[GameConfig.trackIndex];
    }

    public static int getOffset()
    {
        return trackOffsets[GameConfig.trackIndex];
    }

    /**
     * Any difficulty other than 0 or 1 uses the hard table, and the result is cut to 98% with
     * truncation to int: easy difficulty on track 0 turns 164000 into 160720.
     */
    public static int getSpeedLimit()
    {
        int i = 0;
        if(GameConfig.difficulty == 0)
        {
            i = speedLimitEasy[GameConfig.trackIndex];
        } else
        if(GameConfig.difficulty == 1)
        {
            i = speedLimitMedium[GameConfig.trackIndex];
        } else
        {
            i = speedLimitHard[GameConfig.trackIndex];
        }
        i = (int)(1.0F * (float)i);
        i = (int)(0.98F * (float)i);
        return i;
    }

    public RaceTrack()
    {
    }

    /**
     * Drops the references to the scene nodes and tables; afterwards, any method that reads these
     * tables throws NullPointerException.
     */
    public final void release()
    {
        trackGroup = null;
        innerLine = null;
        centerLine = null;
        outerLine = null;
        pieceNodes = null;
        minCorners = null;
        maxCorners = null;
        gridAngles = null;
        gridTranslations = null;
        segmentVectors = null;
        unitDirections = null;
        yawAngles = null;
        rollAngles = null;
        pitchAngles = null;
        segmentLengths = null;
        cumulativeLengths = null;
        finishNode = null;
        exitNode = null;
        tangentX = null;
        tangentY = null;
        pieceHeadings = null;
        spacings = null;
        pieceTable = null;
        markerCount = 0;
        trackDistances = null;
    }

    public final int getSegmentCount()
    {
        return segmentCount;
    }

    /**
     * idx 0 selects pitchAngles, 1 selects yawAngles and any other value selects rollAngles; seg
     * must be a valid segment index.
     */
    public final float getAngle(int idx, int seg)
    {
        if(idx == 0)
            return pitchAngles[seg];
        return idx != 1 ? rollAngles[seg] : yawAngles[seg];
    }

    public final void loadTrack(World w, int trackIdx)
    {
        // The model file name uses trackIdx directly, while the data file name goes through
        // trackFileIndex.
        trackGroup = (Group)ResourceLoader.load((new StringBuffer()).append("track").append(trackIdx).append(".m3g").toString());
        // Shrinks the model to one thousandth of its size; readTrackFile applies the same factor
        // to grid translations taken from the model.
        trackGroup.setScale(0.001F, 0.001F, 0.001F);
        try
        {
            // Must run after trackGroup is set, because readGrid and bindPieces search that group.
            readTrackFile((new StringBuffer()).append("track").append(trackFileIndex[trackIdx]).append(".track").toString());
        }
        catch(IOException _ex) { }
        // Removes from trackGroup the node that world w finds under this user ID.
        trackGroup.removeChild((Node)w.find(236234086));
        // The exit and finish nodes are looked up by name and may be null; hideExit and
        // setFinishVisible check for that.
        exitNode = SceneUtils.findNode(trackGroup, "salida", false);
        finishNode = SceneUtils.findNode(trackGroup, "meta", false);
        threshold = 0.5F;
        w.addChild(trackGroup);
    }

    private void readTrackFile(String s)
        throws IOException
    {
        // Opens the file from the class resources with a leading slash; the class is looked up by
        // name once and then cached in ownClass.
        DataInputStream datainputstream = new DataInputStream((ownClass == null ? (ownClass = loadClass("RaceTrack")) : ownClass).getResourceAsStream((new StringBuffer()).append("/").append(s).toString()));
        // Reading starts right after the header string, and every later value is read in a fixed
        // order, so the file layout and this sequence must change together.
        SceneUtils.skipPast(datainputstream, "AJTrackBin_v01");
        segmentCount = datainputstream.readInt();
        for(int i = 0; i < 4; i++)
        {
            for(int k = 0; k < 3; k++)
                gridTranslations[i][k] = datainputstream.readFloat();

        }

        // Six (x, y, z) triples follow; they are read and discarded.
        for(int j = 0; j < 6; j++)
        {
            for(int l = 0; l < 3; l++)
                datainputstream.readFloat();

        }

        for(int j1 = 0; j1 < 4; j1++)
            gridAngles[j1] = datainputstream.readFloat();

        // Six more floats are read and discarded.
        for(int k1 = 0; k1 < 6; k1++)
            datainputstream.readFloat();

        // If the model has at least a grid1 group, its grid groups replace the file's grid values,
        // and then all four translation rows are scaled by 0.001 to match the model scale.
        if(readGrid(trackGroup))
        {
            for(int l1 = 0; l1 < 4; l1++)
            {
                for(int j2 = 0; j2 < 3; j2++)
                    gridTranslations[l1][j2] *= 0.001F;

            }

        }
        // Each point is stored as an (x, y) pair
        int coordCount = segmentCount << 1;
        innerLine = new float[coordCount];
        outerLine = new float[coordCount];
        centerLine = new float[coordCount];
        int i1;
        // The inner, outer and center lines are stored one after another, each as segmentCount
        // pairs.
        for(i1 = 0; i1 < coordCount; i1++)
            innerLine[i1] = datainputstream.readFloat();

        for(i1 = 0; i1 < coordCount; i1++)
            outerLine[i1] = datainputstream.readFloat();

        for(i1 = 0; i1 < coordCount; i1++)
            centerLine[i1] = datainputstream.readFloat();

        // The boxes come next: all minimum corners first, then all maximum corners.
        sampleCount = datainputstream.readInt();
        minCorners = new float[sampleCount][2];
        maxCorners = new float[sampleCount][2];
        for(int k2 = 0; k2 < sampleCount; k2++)
        {
            for(int i3 = 0; i3 < 2; i3++)
                minCorners[k2][i3] = datainputstream.readFloat();

        }

        for(int l2 = 0; l2 < sampleCount; l2++)
        {
            for(int j3 = 0; j3 < 2; j3++)
                maxCorners[l2][j3] = datainputstream.readFloat();

        }

        // markerCount is followed by a fixed block of 50 rows of three ints.
        markerCount = datainputstream.readInt();
        for(int i2 = 0; i2 < 50; i2++)
        {
            for(int k3 = 0; k3 < 3; k3++)
                pieceTable[i2][k3] = datainputstream.readInt();

        }

        trackDistances = new float[segmentCount];
        for(int j4 = 0; j4 < segmentCount; j4++)
            trackDistances[j4] = datainputstream.readFloat() * 0.0027777778F;

        // Four trailing floats are read and discarded.
        datainputstream.readFloat();
        datainputstream.readFloat();
        datainputstream.readFloat();
        datainputstream.readFloat();
        try
        {
            datainputstream.close();
        }
        catch(IOException _ex) { }
        // The order of these steps matters: offsetRingPoints moves the center and outer lines
        // before computeSegmentVectors uses them, and computeSpacing reads the pitchAngles that
        // computeAngles fills.
        if(GameConfig.ringOffsetEnabled)
            offsetRingPoints();
        computeSegmentVectors();
        computeAngles();
        computeLengths();
        computeSpacing();
        bindPieces(trackGroup);
    }

    /**
     * For each point, stores the vector from the outer point to the center point, and that vector
     * divided by NumberFont.distance between the two points; if that distance is 5, outer (0, 0)
     * and center (3, 4) give (0.6, 0.8).
     */
    private void computeSegmentVectors()
    {
        segmentVectors = new float[segmentCount << 1];
        unitDirections = new float[segmentCount << 1];
        for(int i = 0; i < segmentCount; i++)
        {
            int j = i << 1;
            segmentVectors[j] = centerLine[j] - outerLine[j];
            segmentVectors[j + 1] = centerLine[j + 1] - outerLine[j + 1];
            float f = NumberFont.distance(outerLine[j], outerLine[j + 1], centerLine[j], centerLine[j + 1]);
            unitDirections[j] = segmentVectors[j] / f;
            unitDirections[j + 1] = segmentVectors[j + 1] / f;
        }

    }

    /**
     * Entry 0 is compared with the last segment, and no wrap into a ±180 range is applied:
     * pitchAngles of 350 for the last segment and 10 for the first give spacings[0] = -340.
     */
    private void computeSpacing()
    {
        spacings = new float[segmentCount];
        spacings[0] = pitchAngles[0] - pitchAngles[segmentCount - 1];
        for(int i = 1; i < segmentCount; i++)
            spacings[i] = pitchAngles[i] - pitchAngles[i - 1];

    }

    /**
     * Replaces each center point and outer point with the inner point plus the normalized
     * direction toward the original point, scaled by 0.65; the inner line itself is left
     * unchanged.
     */
    private void offsetRingPoints()
    {
        float[] point = {
            0F, 0F
        };
        float[] inner = {
            0F, 0F
        };
        float[] offset = {
            0F, 0F
        };
        for(int i = 0; i < segmentCount; i++)
        {
            getPoint(2, i, point);
            getPoint(0, i, inner);
            NumberFont.subtract(offset, point, inner);
            NumberFont.normalize(offset);
            NumberFont.scale(offset, 0.65F);
            NumberFont.add(offset, inner);
            centerLine[i << 1] = offset[0];
            centerLine[(i << 1) + 1] = offset[1];
            getPoint(1, i, point);
            NumberFont.subtract(offset, point, inner);
            NumberFont.normalize(offset);
            NumberFont.scale(offset, 0.65F);
            NumberFont.add(offset, inner);
            outerLine[i << 1] = offset[0];
            outerLine[(i << 1) + 1] = offset[1];
        }

    }

    /**
     * Segment i runs from inner point i to inner point i + 1, and the modulo makes the last
     * segment close the loop back to point 0. For example, segment lengths 50 and 70 give
     * cumulativeLengths 50 and 120 and a totalLength of 120.
     */
    private void computeLengths()
    {
        totalLength = 0.0F;
        segmentLengths = new float[segmentCount];
        cumulativeLengths = new float[segmentCount];
        tangentX = new float[segmentCount];
        tangentY = new float[segmentCount];
        pieceHeadings = new float[segmentCount];
        int i = 0;
        int j = 0;
        while(i < segmentCount) 
        {
            float x0 = innerLine[j];
            float y0 = innerLine[j + 1];
            float x1 = innerLine[(j + 2) % (segmentCount << 1)];
            float y1 = innerLine[(j + 3) % (segmentCount << 1)];
            segmentLengths[i] = NumberFont.distance(x0, y0, x1, y1);
            totalLength += segmentLengths[i];
            cumulativeLengths[i] = totalLength;
            // Dividing by the length gives a unit tangent; a zero-length segment produces NaN or
            // infinity under float division rather than an exception.
            tangentX[i] = (x1 - x0) / segmentLengths[i];
            tangentY[i] = (y1 - y0) / segmentLengths[i];
            // The direction angle in degrees is negated and offset by 90, and 360 is added when
            // the result is negative, so an angle of 180 becomes -90 and then 270.
            pieceHeadings[i] = -NumberFont.atan2(y1 - y0, x1 - x0) * 57.29578F + 90F;
            if(pieceHeadings[i] < 0.0F)
                pieceHeadings[i] += 360F;
            i++;
            j += 2;
        }
    }

    /**
     * Returns 1 above threshold, -1 below its negative, and 0 inside the band including its ends:
     * with a threshold of 0.5, 0.7 gives 1, -0.6 gives -1 and 0.5 gives 0.
     */
    public final int classifySide(float f)
    {
        if(f > threshold)
            return 1;
        return f < -threshold ? -1 : 0;
    }

    /**
     * Index -1 returns 0, so segment 0 starts at distance 0; interpolate depends on this when it
     * is called for segment 0.
     */
    public final float getCumulativeLength(int i)
    {
        return i >= 0 ? cumulativeLengths[i] : 0.0F;
    }

    /**
     * Index -1 wraps around to the length of the last segment.
     */
    public final float getSegmentLength(int i)
    {
        return i >= 0 ? segmentLengths[i] : segmentLengths[segmentCount - 1];
    }

    /**
     * distance is a distance along the track that lies in the given segment. Writes the inner-line
     * point at that distance and the segment heading into out, which needs three entries. Returns
     * the distance into the segment: with cumulativeLengths[segment-1] = 120 and distance = 125,
     * it returns 5.
     */
    public final float interpolate(float distance, int segment, float out[])
    {
        float into = distance - getCumulativeLength(segment - 1);
        out[0] = innerLine[segment << 1] + into * tangentX[segment];
        out[1] = innerLine[(segment << 1) + 1] + into * tangentY[segment];
        out[2] = pieceHeadings[segment];
        return into;
    }

    private void bindPieces(Group group)
    {
        // Takes the pieces group by its user ID in the model and resets sampleCount to that
        // group's child count.
        group = (Group)group.find(857399069);
        sampleCount = group.getChildCount();
        pieceNodes = new Node[sampleCount];
        lapNodes = null;
        if(!GameConfig.skipLapNodes)
            lapNodes = new Node[sampleCount << 1];
        for(int i = 0; i < sampleCount; i++)
        {
            // Piece names are Trozo followed by a two-digit number starting at 01, padded with a
            // zero below 10.
            pieceNodes[i] = SceneUtils.findNode(group, (new StringBuffer()).append("Trozo").append(((i + 1) < 10 ? "0" : "")).append(i + 1).toString(), false);
            if(!GameConfig.skipLapNodes)
            {
                // lapNodes holds each piece's Lap1 node at index i and its Lap2 node at
                // sampleCount + i; any that are missing stay null.
                lapNodes[i] = SceneUtils.findNode((Group)pieceNodes[i], "Lap1", false);
                lapNodes[sampleCount + i] = SceneUtils.findNode((Group)pieceNodes[i], "Lap2", false);
                if(lapNodes[i] == null)
                    (new StringBuffer()).append("Warning: Lap1 en Trozo").append(((i + 1) < 10 ? "0" : "")).append(i + 1).append(" no encontrado.").toString();
                if(lapNodes[sampleCount + i] == null)
                    (new StringBuffer()).append("Warning: Lap2 en Trozo").append(((i + 1) < 10 ? "0" : "")).append(i + 1).append(" no encontrado.").toString();
            }
        }

        // Piece tracking restarts from piece 0.
        currentIndex = 0;
    }

    /**
     * Each table takes the chord from the previous point to the current one, with point 0 using
     * the last point: yawAngles uses the outer line, rollAngles the center line and pitchAngles
     * the inner line, all in degrees.
     */
    private void computeAngles()
    {
        float[] current = new float[2];
        float[] previous = new float[2];
        float[] chord = new float[2];
        yawAngles = new float[segmentCount];
        rollAngles = new float[segmentCount];
        pitchAngles = new float[segmentCount];
        for(int i = 0; i < segmentCount; i++)
        {
            int k = i - 1;
            if(k < 0)
                k = segmentCount - 1;
            getPoint(1, i, current);
            getPoint(1, k, previous);
            NumberFont.subtract(chord, current, previous);
            yawAngles[i] = NumberFont.angleOfVector(chord) * 57.29578F;
            // When the chord points toward negative y, the angle from angleOfVector is mirrored to
            // 360 minus that angle, so 90 becomes 270.
            if(chord[1] < 0.0F)
                yawAngles[i] = 360F - yawAngles[i];
        }

        for(int j = 0; j < segmentCount; j++)
        {
            int l = j - 1;
            if(l < 0)
                l = segmentCount - 1;
            getPoint(2, j, current);
            getPoint(2, l, previous);
            NumberFont.subtract(chord, current, previous);
            rollAngles[j] = NumberFont.angleOfVector(chord) * 57.29578F;
            if(chord[1] < 0.0F)
                rollAngles[j] = 360F - rollAngles[j];
        }

        for(int i1 = 0; i1 < segmentCount; i1++)
        {
            int j1 = i1 - 1;
            if(j1 < 0)
                j1 = segmentCount - 1;
            getPoint(0, i1, current);
            getPoint(0, j1, previous);
            NumberFont.subtract(chord, current, previous);
            pitchAngles[i1] = NumberFont.atan2(chord[1], chord[0]) * 57.29578F;
            // Here the atan2 angle instead gets 360 added when the chord's y is negative, so -90
            // becomes 270.
            if(chord[1] < 0.0F)
                pitchAngles[i1] += 360F;
        }

    }

    /**
     * Selector i picks innerLine (0), outerLine (1), centerLine (2) or segmentVectors (3) and must
     * be 0 to 3, since any other value leaves the source null; j is a point index doubled into the
     * pair offset, and af receives x then y.
     */
    public final void getPoint(int i, int j, float af[])
    {
        j <<= 1;
        float af1[] = null;
        switch(i)
        {
        case 0:
            af1 = innerLine;
            break;

        case 1:
            af1 = outerLine;
            break;

        case 2:
            af1 = centerLine;
            break;

        case 3:
            af1 = segmentVectors;
            break;

        default:
            break;
        }
        af[0] = af1[j];
        af[1] = af1[j + 1];
    }

    /**
     * Reads the groups grid1 to grid4 in order and stops at the first one missing, so later slots
     * keep their file values; returns true if grid1 was found.
     */
    private boolean readGrid(Group group)
    {
        float[] af = new float[4];
        int i = 0;
        boolean flag = false;
        do
        {
            Group gridGroup = SceneUtils.findGroup(group, (new StringBuffer()).append("grid").append(i + 1).toString(), false);
            if(gridGroup == null)
                break;
            gridGroup.getTranslation(gridTranslations[i]);
            gridGroup.getOrientation(af);
            // The orientation holds the angle followed by the axis; when the axis z part is
            // negative the angle is negated, so a rotation of 30 about (0, 0, -1) is stored as
            // -30.
            if(af[3] < 0.0F)
                gridAngles[i] = -af[0];
            else
                gridAngles[i] = af[0];
            i++;
            flag = true;
        } while(i < 4);
        return flag;
    }

    /**
     * Copies the translation of slot i, which must be 0 to 3, into af and returns that slot's
     * angle.
     */
    public final float readGridTransform(int i, float af[])
    {
        NumberFont.copy(af, gridTranslations[i]);
        return gridAngles[i];
    }

    /**
     * On track 0 a lap of 2 becomes 1, negative laps become 0, and the rest is taken mod 2. When
     * (x, y) enters the next piece's box, the piece behind is hidden and the one two ahead is
     * shown. With 20 pieces and currentIndex 19, piece 18 is hidden, piece 1 is shown and
     * currentIndex becomes 0.
     */
    public final void advance(float x, float y, int lap)
    {
        if(GameConfig.trackIndex == 0 && lap == 2)
            lap = 1;
        else
        if(lap < 0)
            lap = 0;
        lap %= 2;
        int j = currentIndex + 2;
        if(j >= sampleCount)
            j -= sampleCount;
        int k = currentIndex + 1;
        if(k >= sampleCount)
            k -= sampleCount;
        // Only the next piece's box is tested, so a point that has already moved beyond it leaves
        // currentIndex unchanged.
        if(containsPoint(x, y, minCorners[k], maxCorners[k]))
        {
            int l = currentIndex - 1;
            if(l < 0)
                l += sampleCount;
            currentIndex = k;
            setPieceVisible(l, lap, false);
            setPieceVisible(j, lap, true);
        }
    }

    /**
     * Works like advance but for moving backward, with the same lap handling: with 20 pieces and
     * currentIndex 0, a point in box 19 hides piece 1, shows piece 18 and sets currentIndex to 19.
     */
    public final void retreat(float x, float y, int lap)
    {
        if(GameConfig.trackIndex == 0 && lap == 2)
            lap = 1;
        else
        if(lap < 0)
            lap = 0;
        lap %= 2;
        int j = currentIndex - 2;
        if(j < 0)
            j += sampleCount;
        int k = currentIndex - 1;
        if(k < 0)
            k += sampleCount;
        if(containsPoint(x, y, minCorners[k], maxCorners[k]))
        {
            int l = currentIndex + 1;
            if(l >= sampleCount)
                l -= sampleCount;
            currentIndex = k;
            setPieceVisible(l, lap, false);
            setPieceVisible(j, lap, true);
        }
    }

    /**
     * Sets piece i to flag and, when lap nodes exist, sets lap j's marker to flag and the other
     * lap's marker to the opposite; j must be 0 or 1. For example, lap 1 with flag true shows the
     * Lap2 node at sampleCount + i and hides the Lap1 node at i.
     */
    private void setPieceVisible(int i, int j, boolean flag)
    {
        pieceNodes[i].setRenderingEnable(flag);
        if(lapNodes != null)
        {
            if(lapNodes[sampleCount * j + i] != null)
                lapNodes[sampleCount * j + i].setRenderingEnable(flag);
            if(j == 0)
            {
                if(lapNodes[sampleCount + i] != null)
                    lapNodes[sampleCount + i].setRenderingEnable(!flag);
            } else
            if(lapNodes[i] != null)
                lapNodes[i].setRenderingEnable(!flag);
        }
    }

    /**
     * Among the pieces whose box holds (x, y), shows the one whose box centre is nearest by
     * x-plus-y distance, together with the next piece, using lap 0. Pieces whose box misses the
     * point are hidden.
     */
    public final void findNearestPiece(float x, float y, int i)
    {
        float f2 = Float.MAX_VALUE;
        for(int j = 0; j < sampleCount; j++)
            if(containsPoint(x, y, minCorners[j], maxCorners[j]))
            {
                float af[] = {
                    minCorners[j][0] + (maxCorners[j][0] - minCorners[j][0]) * 0.5F, minCorners[j][1] + (maxCorners[j][1] - minCorners[j][1]) * 0.5F
                };
                float f3 = NumberFont.abs(af[0] - x) + NumberFont.abs(af[1] - y);
                if(f3 < f2)
                {
                    f2 = f3;
                    currentIndex = j;
                    int k = currentIndex + 1;
                    if(k >= sampleCount)
                        k -= sampleCount;
                    setPieceVisible(currentIndex, 0, true);
                    setPieceVisible(k, 0, true);
                    j++;
                } else
                {
                    pieceNodes[j].setRenderingEnable(false);
                }
            } else
            {
                pieceNodes[j].setRenderingEnable(false);
            }

    }

    /**
     * Bounds are inclusive on both axes. min is the minimum corner and max the maximum.
     */
    private static boolean containsPoint(float x, float y, float min[], float max[])
    {
        if(y <= max[1] && y >= min[1] && x <= max[0] && x >= min[0])
            return true;
        return false;
    }

    public final void hideExit(boolean flag)
    {
        if(exitNode != null)
            exitNode.setRenderingEnable(false);
    }

    public final void setFinishVisible(boolean flag)
    {
        if(finishNode != null)
            finishNode.setRenderingEnable(flag);
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that carries the same message.
     */
    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
