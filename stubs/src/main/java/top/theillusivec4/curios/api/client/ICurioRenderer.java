/* Stand-in for Curios' ICurioRenderer: what draws a worn curio; registered per item, never drawn here. */
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
