/* Stand-in for JEI's IRecipeCategoryRegistration: skeleton only so far; members are added as the mod's callers need them. */
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
