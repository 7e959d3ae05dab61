/*
 * Combines an MP4 header check with unrelated interface callbacks. sniffMp4Header peeks box
 * headers from the start of the input and descends into moov. It accepts only when an ftyp box
 * lists a compatible brand and the presence of moof or mvex matches the caller's fragmented flag.
 * forwardReward, toStream and accept serve the other interfaces. Static fields hold two instances
 * and three factories built with the codes 0, 1 and 2.
 */
package app.listeners;

import android.os.RemoteException;

import java.io.ByteArrayInputStream;

import ads.Extractor;

import org.json.JSONObject;

import app.touch.Constants;
import app.touch.DecoderFactory;
import app.touch.ExtractorFactory;
import app.touch.ExtractorInput;
import app.touch.ExtractorsFactory;
import app.touch.Logger;
import app.touch.ParsableByteArray;
import app.touch.ParserFactory;
import app.touch.Releasable;
import app.touch.RewardHolder;
import app.touch.RewardItemStub;
import app.touch.Sniffer;

public final class Mp4Sniffer implements Extractor, Sniffer, ExtractorsFactory {
    /**
     * Brands accepted in an ftyp box in addition to the prefix test inside sniffMp4Header.
     */
    public static final int[] COMPATIBLE_BRANDS;
    public static final Mp4Sniffer FIRST_INSTANCE;
    public static final Mp4Sniffer SECOND_INSTANCE;
    public static final DecoderFactory DECODER_FACTORY;
    public static final ExtractorFactory EXTRACTOR_FACTORY;
    public static final ParserFactory PARSER_FACTORY;
    static {
        COMPATIBLE_BRANDS = new int[]{1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793, 1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332, 1885955686};
        FIRST_INSTANCE = new Mp4Sniffer();
        SECOND_INSTANCE = new Mp4Sniffer();
        // The three factories differ only in the code passed to their constructors.
        DECODER_FACTORY = new DecoderFactory(0);
        EXTRACTOR_FACTORY = new ExtractorFactory(1);
        PARSER_FACTORY = new ParserFactory(2);
    }
    public static boolean sniffMp4Header(ExtractorInput extractorInput, boolean fragmented) {
        long inputLength = extractorInput.getLength();
        // The scan covers at most 4096 bytes unless a moov box widens the window. An unknown
        // length (-1) also uses 4096, while a 1000-byte input scans 1000.
        int bytesToSearch = (inputLength == -1 || inputLength > 4096) ? 4096 : (int) inputLength;
        ParsableByteArray parsableByteArray = new ParsableByteArray(64);
        boolean isFragmented = false;
        boolean foundGoodFileType = false;
        int bytesSearched = 0;
        while (true) {
            if (bytesSearched >= bytesToSearch) {
                break;
            }
            parsableByteArray.reset(8);
            // If the 8-byte size-and-type header cannot be peeked in full, the loop ends and the
            // result rests on the boxes already seen.
            if (extractorInput.peekFully(parsableByteArray.data, 0, 8, true)) {
                long atomSize = parsableByteArray.readUnsignedInt();
                int atomType = parsableByteArray.readInt();
                // headerSize stays 16 only for the extended-size case; every other size sets it to
                // 8.
                int headerSize = 16;
                if (atomSize == 1) {
                    // 64-bit extended size follows the type
                    extractorInput.peekBytes(parsableByteArray.data, 8, 8);
                    parsableByteArray.setPosition(8);
                    atomSize = parsableByteArray.readUnsignedLongToLong();
                } else {
                    if (atomSize == 0) {
                        // size 0: the atom extends to the end of the input
                        long endPosition = extractorInput.getLength();
                        if (endPosition != -1) {
                            // Adds 8 back because the peek position is already past the 8 header
                            // bytes. For example, a length of 1000 and a peek position of 108 give
                            // a 900-byte box that starts at 100.
                            atomSize = (endPosition - extractorInput.getPeekPosition()) + 8;
                        }
                    }
                    headerSize = 8;
                }
                long headerLength = headerSize;
                // A size smaller than its own header is malformed, so the whole input is rejected.
                if (atomSize < headerLength) {
                    return false;
                }
                bytesSearched += headerSize;
                // moov
                if (atomType == 1836019574) {
                    // A moov box widens the window by its size, clamped to the known input length.
                    // Its body is not skipped, so the next pass reads its first child.
                    bytesToSearch += (int) atomSize;
                    if (inputLength != -1 && bytesToSearch > inputLength) {
                        bytesToSearch = (int) inputLength;
                    }
                // moof or mvex
                } else if (atomType == 1836019558 || atomType == 1836475768) {
                    // Seeing a moof or mvex box is enough to decide fragmentation, so the scan
                    // stops here.
                    isFragmented = true;
                    break;
                } else {
                    // Stops when this box's body would reach past the window. For example, 16
                    // bytes searched plus a 5000-byte box minus its 8-byte header gives 5008,
                    // which is at least 4096, so the loop breaks.
                    if ((bytesSearched + atomSize) - headerLength >= bytesToSearch) {
                        break;
                    }
                    int atomDataSize = (int) (atomSize - headerLength);
                    bytesSearched += atomDataSize;
                    // ftyp
                    if (atomType == 1718909296) {
                        // An ftyp body needs at least 8 bytes for the major brand and the minor
                        // version, otherwise the input is rejected.
                        if (atomDataSize < 8) {
                            return false;
                        }
                        parsableByteArray.reset(atomDataSize);
                        extractorInput.peekBytes(parsableByteArray.data, 0, atomDataSize);
                        // Each 4-byte word is one slot. A 16-byte body gives 4 slots: the major
                        // brand, the minor version, and two compatible brands.
                        int brandCount = atomDataSize >> 2;
                        for (int brandIndex = 0; brandIndex < brandCount; brandIndex++) {
                            if (brandIndex != 1) {
                                int brand = parsableByteArray.readInt();
                                // brands starting with "3g" are always accepted
                                boolean compatible = (brand >>> 8) == 3368816;
                                if (!compatible) {
                                    for (int supported : COMPATIBLE_BRANDS) {
                                        if (supported == brand) {
                                            compatible = true;
                                            break;
                                        }
                                    }
                                }
                                if (compatible) {
                                    // The first compatible brand is enough; the break leaves only
                                    // the brand loop, and the atom loop continues.
                                    foundGoodFileType = true;
                                    break;
                                }
                            } else {
                                // skip the minor version
                                parsableByteArray.skipBytes(4);
                            }
                        }
                        // An ftyp box without any compatible brand rejects the input at once,
                        // without scanning further boxes.
                        if (!foundGoodFileType) {
                            return false;
                        }
                    } else if (atomDataSize != 0) {
                        // Any other box is skipped by moving the peek position past its body.
                        extractorInput.advancePeekPosition(atomDataSize);
                    }
                }
            } else {
                break;
            }
        }
        // Accepts only with a good ftyp and a fragmentation result equal to what the caller asked
        // for. For example, an unfragmented file fails a check with fragmented set to true.
        if (foundGoodFileType && fragmented == isFragmented) {
            return true;
        }
        return false;
    }
    @Override
    public void forwardReward(RewardHolder rewardHolder) {
        // Each getter sits in its own try block, so a RemoteException from getAmount is logged and
        // getType is still called. A null rewardItem skips both calls.
        RewardItemStub rewardItem = rewardHolder.rewardItem;
        if (rewardItem != null) {
            try {
                rewardItem.getAmount();
            } catch (RemoteException e) {
                Logger.logException("Could not forward getAmount to RewardItem", e);
            }
        }
        if (rewardItem != null) {
            try {
                rewardItem.getType();
            } catch (RemoteException e2) {
                Logger.logException("Could not forward getType to RewardItem", e2);
            }
        }
    }
    @Override
    public Object toStream(JSONObject jsonObject) {
        // Turns the JSON object's text into bytes using Constants.CHARSET and wraps them in an
        // in-memory stream.
        return new ByteArrayInputStream(jsonObject.toString().getBytes(Constants.CHARSET));
    }
    /**
     * accept expects a Releasable and releases it; any other object throws ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((Releasable) obj).release();
    }
}
