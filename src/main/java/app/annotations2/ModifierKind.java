package app.annotations2;

/**
 * ModifierSpec에서 사용할, Modifier를 대체할 수 있는 Enum
 */
public enum ModifierKind {
  /**
   * Constant order fixes ordinal(); reordering changes any value derived from it.
   */
  PUBLIC,
  PROTECTED,
  PRIVATE,
  ABSTRACT,
  DEFAULT,
  STATIC,
  FINAL,
  TRANSIENT,
  VOLATILE,
  SYNCHRONIZED,
  NATIVE,
  STRICTFP
}
