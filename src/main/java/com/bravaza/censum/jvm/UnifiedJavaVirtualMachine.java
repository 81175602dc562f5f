/*
 * Supplies the parsers for unified-format GC logs by overriding three parser-deployment hooks of
 * JavaVirtualMachine. Each hook wraps a factory for a Unified parser, which is built from the
 * diary and a consumer, in a LogFileParser and passes it to deployAndAwaitDeployment. Only the
 * common hook is conditional: it adds the event parser when the JVM configuration reports JVM
 * events, and the survivor pool parser when the diary reports a tenuring distribution.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.io.JHiccupLog;
import com.bravaza.censum.parser.LogFileParser;
import com.bravaza.censum.parser.UnifiedG1GCParser;
import com.bravaza.censum.parser.UnifiedGenerationalParser;
import com.bravaza.censum.parser.UnifiedJVMEventParser;
import com.bravaza.censum.parser.UnifiedSurvivorMemoryPoolParser;

import java.util.logging.Logger;

public class UnifiedJavaVirtualMachine extends JavaVirtualMachine {

  private static final Logger LOGGER = Logger.getLogger(UnifiedJavaVirtualMachine.class.getName());

  public UnifiedJavaVirtualMachine(GarbageCollectionLogFile gcLog) {
    super(gcLog);
  }

  @Override
  protected void deployCommonParsers() {
    // The two checks are independent, so a log may get neither parser, either one, or both.
    if (super.getJVMConfiguration().hasJVMEvents()) {
      super.deployAndAwaitDeployment(new LogFileParser("PARSER", "JVMEventParser",
          consumer -> new UnifiedJVMEventParser(diary(), consumer)));
    }

    if (diary().isTenuringDistribution()) {
      super.deployAndAwaitDeployment(new LogFileParser("PARSER", "SurvivorMemoryPoolParser",
          consumer -> new UnifiedSurvivorMemoryPoolParser(diary(), consumer)));
    }
  }

  @Override
  protected void deployGenerationalParsers() {
    super.deployAndAwaitDeployment(new LogFileParser("PARSER", "GenerationalHeapParser",
        consumer -> new UnifiedGenerationalParser(diary(), consumer)));
  }

  @Override
  protected void deployG1GCParsers() {
    super.deployAndAwaitDeployment(new LogFileParser("PARSER", "G1GCParser",
        consumer -> new UnifiedG1GCParser(diary(), consumer)));
  }

  /**
   * Always throws, so a jHiccup log can't be loaded into this kind of machine.
   */
  public void load(JHiccupLog log) {
    throw new UnsupportedOperationException();
  }
}
