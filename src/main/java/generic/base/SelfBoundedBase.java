package generic.base;

/**
 * @Description 自映射
 */
public abstract class SelfBoundedBase<T extends SelfBoundedBase<T>> {
}
