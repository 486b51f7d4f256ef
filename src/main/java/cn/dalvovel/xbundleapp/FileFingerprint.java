/*
 * Computes a SHA-256 fingerprint of a file tree and caches it by path. collectEntries turns the
 * tree into a list of name and file pairs. fingerprint records size, modification time and file
 * key for each pair and returns the cached value while these stamps match. Otherwise it hashes
 * each file's content, joins names and hashes into text, hashes that text, and stores the result
 * with the stamps. A failure in listing or hashing returns null.
 */
package cn.dalvovel.xbundleapp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileFingerprint {
   /**
    * Keyed by File.getPath(); every read and write is synchronized on the map itself.
    */
   public static final HashMap cache = new HashMap();

   public static String fingerprint(File file) {
      Object entriesResult;
      Object hashResult;
      Object stampsResult;
      try {
         entriesResult = collectEntries(file);
      } catch (Throwable th) {
         entriesResult = ResultKt.createFailure(th);
      }
      // A failed walk gives null instead of throwing.
      if (entriesResult instanceof Result.Failure) {
         entriesResult = null;
      }
      List entries = (List) entriesResult;
      if (entries == null) {
         return null;
      }
      try {
         // Stamps hold metadata only, so a change that keeps size, time and file key still reuses
         // the cached fingerprint.
         ArrayList stamps = new ArrayList(y4.m_2.a0(entries, 10));
         Iterator it = entries.iterator();
         while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            String str = (String) pair.getFirst();
            BasicFileAttributes fileAttributes =
                    Files.readAttributes(((File) pair.getSecond()).toPath(), BasicFileAttributes.class);
            long size = fileAttributes.size();
            FileTime lastModifiedTime = fileAttributes.lastModifiedTime();
            Intrinsics.checkNotNullExpressionValue(lastModifiedTime, "lastModifiedTime(...)");
            Object fileKey = fileAttributes.fileKey();
            stamps.add(new FileStamp(str, size, lastModifiedTime, fileKey));
         }
         stampsResult = stamps;
      } catch (Throwable th2) {
         // If metadata cannot be read, the cache is neither consulted nor updated, but the hash is
         // still computed.
         stampsResult = ResultKt.createFailure(th2);
      }
      List stamps2 = (List) (stampsResult instanceof Result.Failure ? null : stampsResult);
      if (stamps2 != null) {
         HashMap actualMap = cache;
         synchronized (actualMap) {
            FingerprintEntry expected = (FingerprintEntry) actualMap.get(file.getPath());
            // List equality needs the same order and every field equal, so an added, removed or
            // touched file forces a rehash.
            if (expected != null && expected.files.equals(stamps2)) {
               return expected.fingerprint;
            }
         }
      }
      try {
         // Each entry adds its name, a newline, the content hash and a newline, so the final hash
         // covers names and order as well as contents.
         StringBuilder sb = new StringBuilder();
         Iterator it2 = entries.iterator();
         while (it2.hasNext()) {
            Pair pair2 = (Pair) it2.next();
            String str2 = (String) pair2.getFirst();
            File file2 = (File) pair2.getSecond();
            sb.append(str2);
            sb.append('\n');
            SecureRandom secureRandom = CryptoUtil.random;
            sb.append(CryptoUtil.sha256Hex(J4.m_2.R(file2)));
            sb.append('\n');
         }
         SecureRandom secureRandom2 = CryptoUtil.random;
         String string = sb.toString();
         Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
         byte[] bytes = string.getBytes(U4.a_2.a);
         Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
         hashResult = CryptoUtil.sha256Hex(bytes);
      } catch (Throwable th3) {
         hashResult = ResultKt.createFailure(th3);
      }
      String fpText = (String) (hashResult instanceof Result.Failure ? null : hashResult);
      if (fpText == null) {
         return null;
      }
      if (stamps2 != null) {
         HashMap actualMap2 = cache;
         synchronized (actualMap2) {
            // Replaces any earlier entry for the same path.
            actualMap2.put(file.getPath(), new FingerprintEntry(fpText, stamps2));
         }
      }
      return fpText;
   }

   /**
    * Chains the tree walk through three BundleFileFilter stages in modes 0, 1 and 2 and a final
    * stage with KindComparator, then collects the result into a list.
    */
   public static List collectEntries(File file) {
      J4.k_2 walk = J4.m_2.V(file);
      BundleFileFilter bundleFileFilter = new BundleFileFilter(file, 0);
      J4.k_2 limitedWalk = new J4.k_2(walk.a, walk.b, bundleFileFilter, Integer.MAX_VALUE);
      BundleFileFilter bundleFileFilter2 = new BundleFileFilter(file, 1);
      kotlin.sequences.FilteringSequence filtered = new kotlin.sequences.FilteringSequence(limitedWalk, true, bundleFileFilter2);
      BundleFileFilter bundleFileFilter3 = new BundleFileFilter(file, 2);
      T4.g_2 mapped = new T4.g_2(2, filtered, bundleFileFilter3);
      KindComparator kindComparator = new KindComparator(26);
      return kotlin.sequences.SequencesKt.toList(new T4.g_2(1, mapped, kindComparator));
   }
}
